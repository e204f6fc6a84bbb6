/*
 * Stand-in for Google Play services' maps library: a camera move, made by CameraUpdateFactory.
 * The stand-in's map always shows the whole world, so a move holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
