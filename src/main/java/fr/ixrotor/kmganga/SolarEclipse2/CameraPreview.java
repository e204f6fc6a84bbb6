/*
 * Shows the back camera's preview behind Cam's overlay. The camera is opened when the view is
 * built, so that its view angles are known at once; the preview runs while the surface exists.
 * stopPreviewAndFreeCamera releases the camera when Cam pauses, and it is opened again when the
 * surface comes back.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview used as Cam's background.
 */

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Null while the camera is not open: not yet permitted, absent, or freed.
	 */
	private Camera camera = null;

	public CameraPreview(Context context) {

		super(context);

		getHolder().addCallback(this);

		openCamera();
	}

	/**
	 * Opens the first back-facing camera; open() returns null without one and throws without the
	 * permission or when the camera is in use.
	 */

	private void openCamera() {

		try {

			camera = Camera.open();

		} catch (RuntimeException e) {

			camera = null;
		}
	}

	/**
	 * @return The horizontal then the vertical view angle in degrees, NaN without a camera
	 */

	public double[] getViewAngs() {

		if (camera == null)

			return new double[]{Double.NaN, Double.NaN};

		Camera.Parameters parameters = camera.getParameters();

		return new double[]{parameters.getHorizontalViewAngle(), parameters.getVerticalViewAngle()};
	}

	@Override

	public void surfaceCreated(SurfaceHolder holder) {

		if (camera == null) // freed in onPause, or never opened

			openCamera();

		if (camera != null) {

			try {

				camera.setPreviewDisplay(holder);

				camera.startPreview();

			} catch (IOException e) {

				stopPreviewAndFreeCamera();
			}
		}
	}

	@Override

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override

	public void surfaceDestroyed(SurfaceHolder holder) {

		if (camera != null)

			camera.stopPreview();
	}

	/**
	 * Stops the preview and releases the camera for other apps.
	 */

	public void stopPreviewAndFreeCamera() {

		if (camera != null) {

			camera.stopPreview();

			camera.release();

			camera = null;
		}
	}
}
