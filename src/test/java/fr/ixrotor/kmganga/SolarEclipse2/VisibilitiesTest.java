/*
 * Launches the Visibilities activity with an eclipse date and a place in its intent, then checks
 * what its map draws, the result of a long press and its help menu. The map is the stub GoogleMap,
 * drawn as an equirectangular world, so each line, path and circle recorded by Robolectric's
 * ShadowCanvas maps straight back to longitude and latitude.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VisibilitiesTest {

	private static Visibilities start(String date, double longitude, double latitude) {
		// setup() takes the activity through create, start, resume and visible, so the map view is
		// in place before a test looks it up.
		return Robolectric.buildActivity(Visibilities.class, new Intent(RuntimeEnvironment.getApplication(), Visibilities.class)
				.putExtra("eclipseDate", date).putExtra("geographicLongitude", longitude).putExtra("geographicLatitude", latitude)).setup().get();
	}

	/**
	 * What the map view draws.
	 */
	private static ShadowCanvas draw(View map) {
		// A bitmap of the view's own size; the extracted shadow records every draw call, so tests
		// can count lines, paths and circles and read their paints.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return Shadow.extract(canvas);
	}

	@Test
	public void centralLinePassesThroughTheGreatestEclipse() {
		View map = start("2024-04-08", -96.8, 32.78).findViewById(R.id.googleMap);
		ShadowCanvas canvas = draw(map);
		float w = map.getWidth(), h = map.getHeight();
		// the greatest eclipse of 2024-04-08 lies at 25.29 N, 104.14 W
		double x = (180 - 104.14) / 360 * w, latitude = Double.NaN;
		for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
			// Keeps black segments of stroke width 4 whose ends lie on either side of x (the
			// product of the two offsets is at most zero). It then interpolates y at x and inverts
			// y = (90 - lat) / 180 * h; for example, y = 0.3595 h gives latitude 25.29.
			if (line.paint.getColor() == Color.BLACK && line.paint.getStrokeWidth() == 4 && (line.startX - x) * (line.stopX - x) <= 0)
				latitude = 90 - 180 * (line.startY + (line.stopY - line.startY) * (x - line.startX) / (line.stopX - line.startX)) / h;
		}
		assertEquals(25.29, latitude, 1.0);
		assertEquals(1, canvas.getPathPaintHistoryCount() / 2); // the limits strip, filled and outlined
		assertEquals(1, canvas.getCirclePaintHistoryCount()); // the location's marker
	}

	@Test
	public void longPressHandsThePlaceBack() {
		Visibilities visibilities = start("2024-04-08", -96.8, 32.78);
		View map = visibilities.findViewById(R.id.googleMap);
		long now = SystemClock.uptimeMillis();
		// The press is a quarter of the way across and down, which the stub turns into longitude
		// 360 * 0.25 - 180 = -90 and latitude 90 - 180 * 0.25 = 45.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() * 0.25f, map.getHeight() * 0.25f, 0));
		// No ACTION_UP follows, so running the looper past the long-press timeout lets the gesture
		// detector's delayed long press fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(Activity.RESULT_OK, shadowOf(visibilities).getResultCode());
		assertEquals(-90, shadowOf(visibilities).getResultIntent().getDoubleExtra("geographicLongitude", 0), 1e-3);
		assertEquals(45, shadowOf(visibilities).getResultIntent().getDoubleExtra("geographicLatitude", 0), 1e-3);
		assertTrue(visibilities.isFinishing());
	}

	@Test
	public void helpOpens() {
		Visibilities visibilities = start("2024-04-08", -96.8, 32.78);
		assertTrue(shadowOf(visibilities).clickMenuItem(R.id.VisibilitiesHelpMenu));
		assertEquals(VisibilitiesHelp.class.getName(), shadowOf(visibilities).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownDateDrawsNoCurveAndUnknownPlaceNoMarker() {
		// The 2000-01-01 date must draw no lines or paths but still the one marker circle. A NaN
		// place must still draw lines but no circle.
		ShadowCanvas unknownDate = draw(start("2000-01-01", -96.8, 32.78).findViewById(R.id.googleMap));
		assertEquals(0, unknownDate.getLinePaintHistoryCount());
		assertEquals(0, unknownDate.getPathPaintHistoryCount());
		assertEquals(1, unknownDate.getCirclePaintHistoryCount());
		ShadowCanvas unknownPlace = draw(start("2024-04-08", Double.NaN, Double.NaN).findViewById(R.id.googleMap));
		assertTrue(unknownPlace.getLinePaintHistoryCount() > 0);
		assertEquals(0, unknownPlace.getCirclePaintHistoryCount());
	}
}
