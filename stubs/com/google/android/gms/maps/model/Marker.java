/*
 * Stand-in for Google Play services' maps library: a marker that GoogleMap.addMarker put on the
 * map; GoogleMap keeps and draws its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
