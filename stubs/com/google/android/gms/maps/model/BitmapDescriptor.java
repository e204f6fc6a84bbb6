/*
 * Stand-in for Google Play services' maps library: a marker's icon, either a bitmap or a default
 * marker of a hue, which the stand-in draws as a dot of that hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * Draws the icon centred on (x, y).
     */
    public void draw(Canvas canvas, float x, float y, float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bitmap != null) {
            paint.setAlpha((int) (255 * alpha));
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
        } else {
            paint.setColor(Color.HSVToColor((int) (255 * alpha), new float[]{hue, 1f, 1f}));
            canvas.drawCircle(x, y, 10f, paint);
        }
    }
}
