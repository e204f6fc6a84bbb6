/*
 * Carries a product image's URL and size (width and height in pixels) through an Android Parcel,
 * in that order, and renders them as JSON for Product.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a product image.
 */
class Image implements Parcelable {

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel ( Parcel source ) {
            return new Image( source );
        }

        @Override
        public Image[] newArray ( int size ) {
            return new Image[ size ];
        }
    };

    /**
     * @return int
     */
    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * @param dest Parcel
     * @param flags Parameter not used
     */
    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString( this.url );
        dest.writeInt( this.width );
        dest.writeInt( this.height );
    }

    /**
     * @param source Parcel
     */
    Image ( Parcel source ) {
        // Must read in the order writeToParcel writes.
        this.url = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
    }

    private final String url;
    private final int width;
    private final int height;

    /**
     * @return JSONObject
     */
    JSONObject toJson () {
        JSONObject json = new JSONObject();
        try {
            json.put( "url", this.url );
            json.put( "width", this.width );
            json.put( "height", this.height );
        }
        catch ( JSONException e ) {
        }
        return json;
    }
}
