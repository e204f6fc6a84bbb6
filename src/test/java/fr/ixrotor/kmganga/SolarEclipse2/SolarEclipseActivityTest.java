package fr.ixrotor.kmganga.SolarEclipse2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolarEclipseActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Dallas, Texas, as the device's last known location.
	 */
	private void locateInDallas() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(32.7767);
		location.setLongitude(-96.7970);
		location.setAltitude(130);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static SolarEclipseActivity start(String date) {
		SolarEclipseActivity activity = Robolectric.buildActivity(SolarEclipseActivity.class).setup().get();
		Spinner spinner = activity.findViewById(R.id.EclipseSpinner);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(date))
				spinner.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCircumstancesOfTheChosenEclipseAtTheLocation() {
		locateInDallas();
		SolarEclipseActivity activity = start("2024-04-08");
		assertTrue(text(activity, R.id.LocationText).startsWith("Lat./Lon.: 32.7767° / -96.7970°"));
		String circumstances = text(activity, R.id.CircumstancesText);
		assertTrue(circumstances, circumstances.contains("Magnitude: 1.0"));
		assertTrue(circumstances, circumstances.contains("Maximum: 2024-04-08 18:4"));
	}

	@Test
	public void cameraHandsCamTheCircumstances() {
		locateInDallas();
		SolarEclipseActivity activity = start("2024-04-08");
		activity.findViewById(R.id.CameraButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Cam.class.getName(), intent.getComponent().getClassName());
		assertEquals(-96.797, intent.getDoubleExtra("geographicLongitude", 0), 1e-9);
		assertEquals(32.7767, intent.getDoubleExtra("geographicLatitude", 0), 1e-9);
		assertEquals(130, intent.getDoubleExtra("geographicAltitude", 0), 1e-9);
		assertTrue(intent.getStringExtra("begDateTime").startsWith("2024-04-08 17:2"));
		assertTrue(intent.getStringExtra("endDateTime").startsWith("2024-04-08 20:0"));
		// the Sun stands high, south-east at noon, then south-west
		for (String key : new String[]{"Start", "Max", "End"}) {
			double az = intent.getDoubleExtra("az" + key, Double.NaN), alt = intent.getDoubleExtra("alt" + key, Double.NaN);
			assertTrue(key + " " + az, 130 < az && az < 250);
			assertTrue(key + " " + alt, 40 < alt && alt < 70);
		}
	}

	/**
	 * Opens the map and has it hand back a place.
	 */
	private static Intent pickOnTheMap(SolarEclipseActivity activity, double longitude, double latitude) {
		activity.findViewById(R.id.MapButton).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("geographicLongitude", longitude).putExtra("geographicLatitude", latitude));
		return request;
	}

	@Test
	public void aPlacePickedOnTheMapReplacesTheLocation() {
		SolarEclipseActivity activity = start("2017-08-21");
		Intent request = pickOnTheMap(activity, -86.78, 36.16);
		assertEquals(Visibilities.class.getName(), request.getComponent().getClassName());
		assertEquals("2017-08-21", request.getStringExtra("eclipseDate"));
		assertTrue(Double.isNaN(request.getDoubleExtra("geographicLatitude", 0)));
		assertTrue(text(activity, R.id.LocationText).startsWith("Lat./Lon.: 36.1600° / -86.7800°"));
		assertTrue(text(activity, R.id.CircumstancesText).contains("Maximum: 2017-08-21 18:2"));
	}

	@Test
	public void helpOpens() {
		SolarEclipseActivity activity = start("2024-04-08");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.HelpMenu));
		assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void locationIsAskedForThenRead() {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locateInDallas();
		SolarEclipseActivity activity = start("2024-04-08");
		assertEquals(app.getString(R.string.LocationUnknown), text(activity, R.id.LocationText));
		assertEquals(SolarEclipseActivity.REQUEST_CODE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.onRequestPermissionsResult(SolarEclipseActivity.REQUEST_CODE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(text(activity, R.id.CircumstancesText).contains("Maximum: 2024-04-08 18:4"));
	}

	@Test
	public void unknownLocationGivesNoCircumstances() {
		SolarEclipseActivity activity = start("2024-04-08");
		assertEquals(app.getString(R.string.LocationUnknown), text(activity, R.id.LocationText));
		assertEquals("", text(activity, R.id.CircumstancesText));
		activity.findViewById(R.id.CameraButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(Double.isNaN(intent.getDoubleExtra("azMax", 0)));
		assertNull(intent.getStringExtra("maxDateTime"));
	}

	@Test
	public void aPlaceTheEclipseMissesIsSaidSo() {
		SolarEclipseActivity activity = start("2024-04-08");
		// Buenos Aires, in daylight but far south of the penumbra
		pickOnTheMap(activity, -58.38, -34.60);
		assertEquals(app.getString(R.string.NotReached), text(activity, R.id.CircumstancesText));
		// Sydney, where the Sun has not risen
		assertTrue(Double.isNaN(SolarEclipseActivity.LocalCircumstances(new Elements("2024-04-08"), -151.21, -33.87, 0)[1]));
	}

	@Test
	public void rhoCosSinPhiPrimeAtTheEquatorAndAPole() {
		assertArrayEquals(new double[]{1, 0}, SolarEclipseActivity.RhoCosSinPhiPrime(0, 0), 1e-12);
		assertArrayEquals(new double[]{1 + 1000 / 6378137.0, 0}, SolarEclipseActivity.RhoCosSinPhiPrime(0, 1000), 1e-12);
		assertArrayEquals(new double[]{0, 6356752.3 / 6378137.0}, SolarEclipseActivity.RhoCosSinPhiPrime(90, 0), 1e-8);
	}

	/**
	 * Published times (UTC) of begin, maximum and end, to within two minutes.
	 */
	private static void assertTimes(String date, double lonWest, double latitude, String... times) {
		Elements ell = new Elements(date);
		double[] circumstances = SolarEclipseActivity.LocalCircumstances(ell, lonWest, latitude, 0);
		for (int i = 0; i < 3; i++) {
			String[] hm = SolarEclipseActivity.DateTime(date, ell, circumstances[i]).substring(11).split(":");
			String[] expected = times[i].split(":");
			int minutes = 60 * Integer.parseInt(hm[0]) + Integer.parseInt(hm[1]);
			int expectedMinutes = 60 * Integer.parseInt(expected[0]) + Integer.parseInt(expected[1]);
			assertEquals(date + " " + i, expectedMinutes, minutes, 2);
		}
	}

	@Test
	public void circumstancesMatchPublishedTimes() {
		assertTimes("2024-04-08", 96.797, 32.777, "17:23", "18:42", "20:02"); // Dallas
		assertTimes("2017-08-21", 86.78, 36.16, "16:58", "18:28", "19:54"); // Nashville
		assertEquals("2024-04-09 00:04", SolarEclipseActivity.DateTime("2024-04-08", new Elements("2024-04-08"), 6.07 + 70.6 / 3600));
	}
}
