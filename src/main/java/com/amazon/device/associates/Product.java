/*
 * Carries one product's fields (id, title, description, brand, rating, image, price) through an
 * Android Parcel and renders them as JSON. writeToParcel and the Parcel constructor must agree on
 * field order: four strings, then the rating, then image and price as nested Parcelables. Android
 * looks up the static CREATOR field to rebuild instances, and toString pretty-prints what toJson
 * builds.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents product details.
 */
class Product implements Parcelable {

    public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();

    /**
     * @return int
     */
    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * @param dest Parcel
     * @param flags Flags passed on when writing the image and the price
     */
    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        String[] data = new String[] { this.productId, this.title, this.description, this.brand };
        // written one by one so that the constructor can read them back with readString()
        for ( String value : data ) {
            dest.writeString( value );
        }
        dest.writeDouble( this.rating );
        dest.writeParcelable( this.image, flags );
        dest.writeParcelable( this.price, flags );
    }

    /**
     * @param source Parcel
     */
    Product ( Parcel source ) {
        // Reads in exactly the order writeToParcel wrote; a new field must go at the same position
        // in both methods, or every later read shifts.
        this.productId = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.brand = source.readString();
        this.rating = source.readDouble();
        // The class loaders of Image and Price let the nested objects be rebuilt; a null written
        // for either reads back as null.
        this.image = source.readParcelable( Image.class.getClassLoader() );
        this.price = source.readParcelable( Price.class.getClassLoader() );
    }

    private final String productId;
    private final String title;
    private final String description;
    private final Image image;
    private final Price price;
    private final double rating;
    private final String brand;

    /**
     * @return JSONObject
     */
    JSONObject toJson () {
        JSONObject json = new JSONObject();
        // Any JSONException is swallowed, so a failure leaves only the keys put before it; a NaN
        // or infinite rating makes put throw, so it is put last and only the rating is left out.
        try {
            json.put( "productId", productId );
            json.put( "title", title );
            json.put( "description", description );
            // org.json removes a key that is put with null, so a missing image or price gives no
            // key at all rather than a JSON null.
            json.put( "image", image != null ? image.toJson() : null );
            json.put( "price", price != null ? price.toJson() : null );
            json.put( "brand", this.brand );
            json.put( "rating", this.rating );
        }
        catch ( JSONException e ) {
        }
        return json;
    }

    /**
     * @return String
     */
    @Override
    public String toString () {
        try {
            // Returns null, not an empty string, if pretty-printing fails.
            return this.toJson().toString( 4 );
        }
        catch ( JSONException e ) {
        }
        return null;
    }
}
