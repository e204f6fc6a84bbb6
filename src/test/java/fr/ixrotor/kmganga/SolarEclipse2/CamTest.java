package fr.ixrotor.kmganga.SolarEclipse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CamTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	/**
	 * Device upright, its camera (-z) looking north: x east, y up, z south.
	 */
	private static final float[] UP = {0f, 9.81f, 0f}, FIELD = {0f, -40f, -20f};

	@Before
	public void setUp() {
		shadowOf(sensorManager).addSensor(accel);
		shadowOf(sensorManager).addSensor(compass);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// the device's back camera, as its driver describes it
		Camera.Parameters parameters = Camera.open().getParameters();
		parameters.set("horizontal-view-angle", "60");
		parameters.set("vertical-view-angle", "40");
	}

	private ActivityController<Cam> cam() {
		return Robolectric.buildActivity(Cam.class, new android.content.Intent(app, Cam.class)
				.putExtra("geographicLongitude", -96.8).putExtra("geographicLatitude", 32.78).putExtra("geographicAltitude", 150.0)
				.putExtra("azStart", 230.0).putExtra("altStart", 65.0).putExtra("azMax", 200.0).putExtra("altMax", 67.0)
				.putExtra("azEnd", 260.0).putExtra("altEnd", 55.0)
				.putExtra("begDateTime", "2024-04-08 17:23").putExtra("maxDateTime", "2024-04-08 18:42").putExtra("endDateTime", "2024-04-08 20:02"));
	}

	private static <T extends View> T child(Activity activity, Class<T> type) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (type.isInstance(content.getChildAt(i)))
				return type.cast(content.getChildAt(i));
		return null;
	}

	/**
	 * Draws the view on an 800x480 canvas; each text drawn maps to its position.
	 */
	private static Map<String, float[]> texts(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		Map<String, float[]> texts = new HashMap<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			texts.put(shadow.getDrawnTextEvent(i).text, new float[]{shadow.getDrawnTextEvent(i).x, shadow.getDrawnTextEvent(i).y});
		return texts;
	}

	@Test
	public void extrasAndSensorsReachTheOverlay() {
		ActivityController<Cam> controller = cam().setup();
		Cam cam = controller.get();
		DrawOnTop overlay = child(cam, DrawOnTop.class);
		assertNotNull(child(cam, CameraPreview.class));
		Map<String, float[]> before = texts(overlay);
		assertTrue(before.containsKey("Lat./Lon.: 32.8°/-96.8°"));
		assertTrue(before.containsKey("Max. Az./El.: 200.0°/67.0°"));

		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, UP).build());
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, FIELD).build());
		assertTrue(texts(overlay).containsKey("Az./El.: 0.0°/0.0°"));

		controller.pause();
		assertFalse(shadowOf(sensorManager).hasListener(cam));
	}

	@Test
	public void overlayProjectsStraightAheadToTheCentreAndHidesWhatIsBehind() {
		DrawOnTop overlay = new DrawOnTop(app);
		overlay.setHorViewAng(60);
		overlay.setVerViewAng(40);
		overlay.setAzMax(0);
		overlay.setAltMax(10);
		overlay.setMaxDateTime("max");
		float[] rotation = new float[9];
		assertTrue(SensorManager.getRotationMatrix(rotation, null, UP, FIELD));
		overlay.setRotationMatrix(rotation);
		Map<String, float[]> texts = texts(overlay);
		assertEquals(400f, texts.get("N")[0], 0.01f);
		assertEquals(240f, texts.get("N")[1], 0.01f);
		assertFalse(texts.containsKey("S"));
		// 800 pixels span 60° and 480 span 40°: (13.33 + 12) / 2 pixels per degree off the axis
		double offAxis = Math.toDegrees(Math.sin(Math.toRadians(10))) * 0.5 * (800 / 60.0 + 480 / 40.0);
		assertEquals(offAxis, Math.hypot(texts.get("max")[0] - 400, texts.get("max")[1] - 240), 0.01);
	}

	@Test
	public void permissionAskedThenGrantedBuildsThePreviewAgain() {
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		Cam cam = cam().setup().get();
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.MayWeUseCamera), shadowOf(rationale).getTitle().toString());
		assertNull(shadowOf(cam).getLastRequestedPermission());
		rationale.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Cam.REQUEST_CODE_CAMERA, shadowOf(cam).getLastRequestedPermission().requestCode);

		CameraPreview first = child(cam, CameraPreview.class);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		cam.onRequestPermissionsResult(Cam.REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertNotSame(first, child(cam, CameraPreview.class));
		assertNotNull(child(cam, DrawOnTop.class));
	}

	@Test
	public void withoutSensorsWarnsAndCloses() {
		shadowOf(sensorManager).removeSensor(compass);
		Cam cam = cam().create().get();
		assertEquals(app.getString(R.string.CouldNotFindSensors), ShadowToast.getTextOfLatestToast());
		assertTrue(cam.isFinishing());
	}

	@Test
	public void withoutCameraWarnsAndShowsNoPreview() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		Cam cam = cam().setup().pause().get();
		assertEquals(app.getString(R.string.CouldNotOpenCamera), ShadowToast.getTextOfLatestToast());
		assertNull(child(cam, CameraPreview.class));
	}

	@Test
	public void menuOpensHelpAndExits() {
		Cam cam = cam().setup().get();
		assertTrue(shadowOf(cam).clickMenuItem(R.id.CamHelpMenu));
		assertEquals(CamHelp.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
		assertFalse(cam.isFinishing());
		assertTrue(shadowOf(cam).clickMenuItem(R.id.CamExitMenuItem));
		assertTrue(cam.isFinishing());
	}
}
