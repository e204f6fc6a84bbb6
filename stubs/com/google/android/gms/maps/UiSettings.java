/*
 * Stand-in for Google Play services' maps library: the map's controls. The stand-in's map always
 * shows the whole world and has no zoom, so there are no zoom controls to show.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
