/*
 * Stand-in for Google Play services' maps library, which is not served here and needs Google's
 * servers: keeps the polylines, polygons and markers added to it and draws them over the whole
 * world in a plain equirectangular projection (longitude -180 to 180 across, latitude 90 to -90
 * down), each in its own colours and widths; a long press on MapFragment's view goes back through
 * the same projection to the long-click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /**
     * The whole world is always in view, so the camera stays where it is.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
        return new Marker();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        view.invalidate();
    }

    private static float x(LatLng point, int width) {
        return (float) ((point.longitude + 180.0) / 360.0 * width);
    }

    private static float y(LatLng point, int height) {
        return (float) ((90.0 - point.latitude) / 180.0 * height);
    }

    void longPress(float x, float y, int width, int height) {
        if (onMapLongClickListener != null)
            onMapLongClickListener.onMapLongClick(new LatLng(90.0 - 180.0 * y / height, 360.0 * x / width - 180.0));
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(0xFFDDEEFF);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (PolygonOptions polygon : polygons) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                if (path.isEmpty())
                    path.moveTo(x(point, width), y(point, height));
                else
                    path.lineTo(x(point, width), y(point, height));
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(polygon.getStrokeColor());
            paint.setStrokeWidth(polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        for (PolylineOptions polyline : polylines) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float x0 = x(points.get(i - 1), width), x1 = x(points.get(i), width);
                // a segment across the 180th meridian would cross the whole map
                if (Math.abs(x1 - x0) < width / 2f)
                    canvas.drawLine(x0, y(points.get(i - 1), height), x1, y(points.get(i), height), paint);
            }
        }
        for (MarkerOptions marker : markers)
            marker.getIcon().draw(canvas, x(marker.getPosition(), width), y(marker.getPosition(), height), marker.getAlpha());
    }
}
