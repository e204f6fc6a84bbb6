/*
 * Rebuilds a UserData from a Parcel through its package-private Parcel constructor; UserData exposes
 * it as its CREATOR.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class creates UserData instances from a Parcel.
 */
class UserDataCreator implements Parcelable.Creator<UserData> {

    /**
     * @param source Parcel
     * @return UserData
     */
    @Override
    public UserData createFromParcel ( Parcel source ) {
        return new UserData( source );
    }

    /**
     * @param size int
     * @return UserData[]
     */
    @Override
    public UserData[] newArray ( int size ) {
        return new UserData[ size ];
    }
}
