/*
 * Stand-in for Google Play services' maps library, which is not served here and needs Google's
 * servers: called back by MapFragment.getMapAsync once its map can be drawn on.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
