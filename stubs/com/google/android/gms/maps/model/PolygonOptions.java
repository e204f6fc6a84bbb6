/*
 * Stand-in for Google Play services' maps library: the points, fill and outline of an area.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps library's PolygonOptions, this stub keeps no holes and no geodesic, zIndex or
 * visibility settings; it keeps only points, width and colours.
 */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private float strokeWidth = 10f;
    private int fillColor = 0x00000000;
    private int strokeColor = 0xFF000000;

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
