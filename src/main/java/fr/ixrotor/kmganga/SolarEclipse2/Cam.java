/*
 * Runs a landscape camera view with an overlay that marks where the eclipse begins, peaks and ends
 * in the sky. onCreate reads the site and eclipse positions from the launching Intent's extras,
 * finds the accelerometer and magnetic sensors, asks for camera permission and stacks a DrawOnTop
 * over a CameraPreview. onResume registers the sensors and pushes the stored values into the
 * overlay, and onPause unregisters them and releases the camera. Each sensor reading is smoothed,
 * combined into a rotation matrix and handed to the overlay, which is redrawn only on every 50th
 * valid matrix.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Displays a solar eclipse over the device's camera.
 */

public class Cam extends Activity implements SensorEventListener {

	// definition of variables used by the class
	private DrawOnTop drawOnTop;

	/**
	 * Eclipse positions in degrees; they stay NaN if the Intent carries no extras, and DrawOnTop
	 * then draws no marker for them.
	 */
	private double azBeg = Double.NaN, altBeg = Double.NaN, azMax = Double.NaN, altMax = Double.NaN, azEnd = Double.NaN, altEnd = Double.NaN;
	private double geographicLongitude = Double.NaN, geographicLatitude = Double.NaN, geographicAltitude = Double.NaN;
	private double horViewAng = Double.NaN, verViewAng = Double.NaN;
	/**
	 * Placeholder text replaced from the extras; getString returns null for a missing key, and
	 * DrawOnTop skips null date strings.
	 */
	private String begDateTime = "0000-00-00 00:00", maxDateTime = "0000-00-00 00:00", endDateTime = "0000-00-00 00:00";

	/**
	 * Static, so it is shared by every instance of this activity; onResume and onPause use it
	 * without a null check.
	 */
	private static SensorManager sensorMan;
	private Sensor accel, compass;

	private CameraPreview cameraPreview = null;

	/**
	 * NaN marks "no previous reading yet", so the first event seeds the smoothing filter with the
	 * raw value instead of averaging it with zero.
	 */
	private final float[] oldAccelValues = {Float.NaN, Float.NaN, Float.NaN};
	private final float[] oldCompassValues = {Float.NaN, Float.NaN, Float.NaN};
	private final float[] accelValues = new float[3];
	private final float[] compassValues = new float[3];
	/**
	 * Filled by SensorManager.getRotationMatrix as a 3x3 row-major matrix, then copied into
	 * DrawOnTop.
	 */
	private final float[] rotationMatrix = new float[9];

	/**
	 * Counts valid rotation matrices between redraws; see onSensorChanged.
	 */
	private int counter = 0;

	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
	 * answer.
	 */
	static final int REQUEST_CODE_CAMERA = 1;

	/**
	 * Does the usual / does not do anything unusual.
	 */

	@Override

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); // get the Bundle that contains the extras

		if (extras != null) {
			// Bundle.getDouble returns 0.0 for a missing key, so once any extras exist an absent
			// key becomes 0 rather than NaN.
			geographicLongitude = extras.getDouble("geographicLongitude"); // retrieve each required value from the extras
			geographicLatitude = extras.getDouble("geographicLatitude");
			geographicAltitude = extras.getDouble("geographicAltitude");
			azMax = extras.getDouble("azMax");
			altMax = extras.getDouble("altMax");
			// The start position arrives under the keys azStart and altStart.
			azBeg = extras.getDouble("azStart");
			altBeg = extras.getDouble("altStart");
			azEnd = extras.getDouble("azEnd");
			altEnd = extras.getDouble("altEnd");
			begDateTime = extras.getString("begDateTime");
			maxDateTime = extras.getString("maxDateTime");
			endDateTime = extras.getString("endDateTime");
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // set the screen orientation to landscape ONLY

		sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE); // get hold of the sensor manager and find the required sensors

		if (sensorMan != null) {

			accel = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // get the accelerometer

			compass = sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // get the magnetic compass
		}

		// finish() only schedules closing, so the rest of onCreate still runs after the toast.
		if (compass == null || accel == null) { // check that both the compass and accelerometer are available

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.CouldNotFindSensors), Toast.LENGTH_LONG).show(); // warn in a pop-up notification

			finish(); // stop the program
		}

		drawOnTop = new DrawOnTop(this); // instantiate class DrawOnTop

		// Without a camera, no preview or overlay is attached, the view angles stay NaN and
		// cameraPreview stays null, which onPause checks.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) { // check that the system has a camera it can use

			// Both branches only start an asynchronous request; onCreate goes on to build the
			// preview below, and the answer arrives later in onRequestPermissionsResult.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) { // in Marshmallow and higher...
				if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) // render explanation if request permission to use camera has been denied before (but not permanently!)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this); // instantiate AlertDialog constructor

					builder.setMessage(getResources().getString(R.string.CameraPermissionRationale)).setTitle(getResources().getString(R.string.MayWeUseCamera)).setPositiveButton("OK",
					new DialogInterface.OnClickListener() { // OK button

						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});

					// The request is made when the rationale dialog is dismissed, and OK, back and
					// an outside touch all dismiss it, so each of them leads to the request.
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() // pop up permission request box

					{

						@Override

						public void onDismiss(DialogInterface dialog) {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

								requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);

						}

					});

					AlertDialog dialog = builder.create(); // create dialog box to ask for permission to use camera

					dialog.setCancelable(true);

					dialog.setCanceledOnTouchOutside(true);

					dialog.show(); // display rationale for required camera permission and ask for permission to use the camera, then expect results in onRequestPermissionsResult()

				} else // this is called only if permission for CAMERA was never asked for before or permanently denied
				{

					requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA); // request permission to use the camera, then expect results in onRequestPermissionsResult()
				}
			}

			cameraPreview = new CameraPreview(this); // instantiate class CameraPreview to display the camera image in the background

			setContentView(cameraPreview); // set cameraPreview as the content view to the current activity

			// getViewAngs returns the horizontal then the vertical view angle; they are kept here
			// and passed to the overlay in onResume.
			double[] viewAngs = cameraPreview.getViewAngs(); // to avoid getting viewAngs each time onResume() is called

			horViewAng = viewAngs[0];
			verViewAng = viewAngs[1];

			// Added after setContentView so the overlay sits above the preview; a later
			// setContentView would remove it again.
			addContentView(drawOnTop, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)); // display information over the camera image

		} else // warn because the device has NO camera
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.CouldNotOpenCamera), Toast.LENGTH_LONG).show(); // warn in a pop-up notification
		}
	}

	/**
	 * {@inheritDoc}

	 */

	@Override

	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)

	{

		// override default implementation
		switch (requestCode) {
			case REQUEST_CODE_CAMERA: {
				// grantResults is empty when the request was interrupted, so the length test must
				// come before reading element 0.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// Builds a new preview; setContentView replaces all content, which is why
					// drawOnTop has to be added again afterwards.
					cameraPreview = new CameraPreview(this); // instantiate class CameraPreview to display the camera image in the background

					setContentView(cameraPreview); // set cameraPreview as the content view to the current activity

					double[] viewAngs = cameraPreview.getViewAngs(); // to avoid getting viewAngs each time onResume() is called

					horViewAng = viewAngs[0];
					verViewAng = viewAngs[1];

					addContentView(drawOnTop, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)); // display information over the camera image

				}
			}

		}
	}

	/**
	 * Does the usual / does not do anything unusual.
	 *
	 * This is called when the app is ready to use. 
	 */

	@Override

	protected void onResume() {

		super.onResume();

		// Registered here and unregistered in onPause, so sensor events arrive only while the
		// activity is in the foreground.
		sensorMan.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME); // register sensor accel to listen for updates at SENSOR_DELAY_GAME rate

		sensorMan.registerListener(this, compass, SensorManager.SENSOR_DELAY_GAME); // register sensor compass to listen for updates at SENSOR_DELAY_GAME rate

		// Copies every value that onCreate or the permission callback stored into the overlay,
		// which draws only from its own fields.
		drawOnTop.setGeographicAltitude(geographicAltitude);

		drawOnTop.setGeographicLatitude(geographicLatitude);

		drawOnTop.setGeographicLongitude(geographicLongitude);

		drawOnTop.setHorViewAng(horViewAng);

		drawOnTop.setVerViewAng(verViewAng);

		drawOnTop.setAltBeg(altBeg);

		drawOnTop.setAzBeg(azBeg);

		drawOnTop.setAltMax(altMax);

		drawOnTop.setAzMax(azMax);

		drawOnTop.setAltEnd(altEnd);

		drawOnTop.setAzEnd(azEnd);

		drawOnTop.setBegDateTime(begDateTime);

		drawOnTop.setMaxDateTime(maxDateTime);

		drawOnTop.setEndDateTime(endDateTime);
	}

	/**
	 * Does the usual / does not do anything unusual.
	 *
	 * This is called when the app is no longer in the foreground, but is still partially visible.
	 */

	@Override

	protected void onPause() {

		super.onPause();

		sensorMan.unregisterListener(this, accel); // unregister sensor accel

		sensorMan.unregisterListener(this, compass); // unregister sensor compass

		if (cameraPreview != null) // stop camera preview and free camera only if camera was successfully opened
		{
			cameraPreview.stopPreviewAndFreeCamera(); // call method to prevent the app staying in the background hogging resources
		}
	}

	/**
	 * Overrides for sensor event listener methods.
	 */

	@Override

	public void onAccuracyChanged(Sensor sensor, int accuracy) // required to override, but does not do anything unusual.
	{

	}

	/**
	 * Provides a callback function when the sensor values change via a sensor event.
	 * 
	 * @param event The sensor event (contains the sensor type and a float array with the updated sensor values).
	 */

	@Override

	public void onSensorChanged(SensorEvent event) // called when a sensor event (i.e. updated value) is triggered

	{

		switch (event.sensor.getType()) { // check the sensor type using the event

			case Sensor.TYPE_ACCELEROMETER: // copy values when a new value for the accelerometer arrives

				// Copies the three axes; the array is then overwritten in place by the smoothed
				// result below.
				for (int l = 0; l < 3; l++)

					accelValues[l] = event.values[l];

				break;

			case Sensor.TYPE_MAGNETIC_FIELD: // copy values when a new value for the compass arrives

				for (int l = 0; l < 3; l++)

					compassValues[l] = event.values[l];

				break;

			default: // the sensor returns only 1 of the 2 cases above, but we return anyway if anything unknown comes up

				return;
		}

		// Each axis becomes the mean of the previous smoothed value and the new reading: old 2.0
		// and new 4.0 give 3.0, which becomes the next old value. Both filters run on every event,
		// so the sensor that did not report is averaged with its own smoothed value and stays
		// unchanged.
		for (int l = 0; l < 3; l++) { // initialise oldAccelValues if it is NaN (i.e. if it hasn't been initialised yet)

			if (Double.isNaN(oldAccelValues[l]))
				oldAccelValues[l] = accelValues[l];

			accelValues[l] = (float) (0.5 * oldAccelValues[l] + 0.5 * accelValues[l]); // simple Smoothing Filter, [new value] = alpha * [old value] + (1-alpha) * [current value]

			oldAccelValues[l] = accelValues[l]; // store new accel value in oldAccelValues array
		}

		for (int l = 0; l < 3; l++) { // initialise oldCompassValues if it is NaN (i.e. if it hasn't been initialised yet)

			if (Double.isNaN(oldCompassValues[l]))
				oldCompassValues[l] = compassValues[l];

			compassValues[l] = (float) (0.5 * oldCompassValues[l] + 0.5 * compassValues[l]);

			oldCompassValues[l] = compassValues[l];
		}

		// getRotationMatrix returns false for unusable readings such as free fall; then nothing is
		// redrawn and the counter does not move.
		if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, compassValues)) // update rotationMatrix

		{

			// counter starts at 0, so the first valid matrix is drawn at once; after that it runs
			// 1 to 49 without a draw and reaches 50 on the 50th valid matrix, which draws and
			// resets it.
			if ((counter % 50) == 0) // redraw (i.e. call onDraw) every 50th update of reading

			{

				// The overlay copies the values into its own matrix, so later writes into
				// rotationMatrix are not seen until the next call.
				drawOnTop.setRotationMatrix(rotationMatrix); // set rotation matrix in DrawOnTop class

				drawOnTop.invalidate(); // call onDraw (re-display image, with updated values)

				counter = 0; // this limits the number of calls to onDraw and avoids overloading the UI thread
			}

			counter++;
		}
	}

	/**
	 * Overrides for menu callback methods.
	 */

	@Override

	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.cam_menu, menu); // inflate the menu specified in res/menu/cam_menu.xml file.

		return true; // show menu
	}

	@Override

	public boolean onOptionsItemSelected(MenuItem item) // called when menu items are selected

	{

		switch (item.getItemId()) { // check the selected item's id

			case R.id.CamHelpMenu: // show the help for the camera mode

				Intent intentHelp = new Intent(this, CamHelp.class); // intent to start CamHelp

				startActivity(intentHelp); // start CamHelp()

				return true;

			case R.id.CamExitMenuItem: // close this activity

				finish();

				return true;

			default:

				return super.onOptionsItemSelected(item); // do the usual if the item is unknown or unselected
		}
	}
}
