/*
 * Rebuilds a Product from a Parcel through its package-private Parcel constructor; Product exposes
 * it as its CREATOR.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class creates Product instances from a Parcel.
 */
class ProductCreator implements Parcelable.Creator<Product> {

    /**
     * @param source Parcel
     * @return Product
     */
    @Override
    public Product createFromParcel ( Parcel source ) {
        return new Product( source );
    }

    /**
     * @param size int
     * @return Product[]
     */
    @Override
    public Product[] newArray ( int size ) {
        return new Product[ size ];
    }
}
