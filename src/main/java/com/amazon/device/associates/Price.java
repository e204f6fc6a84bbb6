/*
 * Carries a product price's amount and currency code through an Android Parcel, in that order,
 * and renders them as JSON for Product.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a product price.
 */
class Price implements Parcelable {

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel ( Parcel source ) {
            return new Price( source );
        }

        @Override
        public Price[] newArray ( int size ) {
            return new Price[ size ];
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
        dest.writeDouble( this.amount );
        dest.writeString( this.currency );
    }

    /**
     * @param source Parcel
     */
    Price ( Parcel source ) {
        // Must read in the order writeToParcel writes.
        this.amount = source.readDouble();
        this.currency = source.readString();
    }

    private final double amount;
    private final String currency;

    /**
     * @return JSONObject
     */
    JSONObject toJson () {
        JSONObject json = new JSONObject();
        try {
            json.put( "amount", this.amount );
            json.put( "currency", this.currency );
        }
        catch ( JSONException e ) {
        }
        return json;
    }
}
