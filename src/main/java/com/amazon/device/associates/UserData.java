/*
 * Holds a user id and a marketplace string, copies them through an Android Parcel in that order,
 * and exposes them as JSON for toString.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents user details.
 */
class UserData implements Parcelable {

    public static final Parcelable.Creator<UserData> CREATOR = new UserDataCreator();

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
        String[] data = new String[] { this.userId, this.marketplace };
        // written one by one so that the constructor can read them back with readString()
        for ( String value : data ) {
            dest.writeString( value );
        }
    }

    /**
     * @param source Parcel
     */
    UserData ( Parcel source ) {
        // Must read in the order writeToParcel writes: userId first, then marketplace.
        this.userId = source.readString();
        this.marketplace = source.readString();
    }

    private final String userId;
    private final String marketplace;

    /**
     * @return JSONObject
     */
    JSONObject toJson () {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so the caller may get an object with fewer keys.
        try {
            // org.json removes a key put with null, so a missing field is left out instead of
            // appearing as null.
            json.put( "userId", this.userId );
            json.put( "marketplace", this.marketplace );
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
            // Returns null rather than text if pretty-printing fails.
            return this.toJson().toString( 4 );
        }
        catch ( JSONException e ) {
        }
        return null;
    }
}
