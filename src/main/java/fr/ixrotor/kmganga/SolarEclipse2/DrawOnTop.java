/*
 * Transparent overlay that projects sky directions onto the camera image. Cam supplies the site,
 * the camera view angles, and the eclipse start, maximum and end positions, and on each redraw it
 * also supplies the device rotation matrix. onDraw prints the location and pointing direction and
 * marks zenith, nadir and the four compass points. It also circles and labels the three eclipse
 * positions and draws a centre arrow toward the maximum when that is off screen. Sky positions go
 * through AzEl2UV to a unit vector, Sky2Phone into the phone frame, then AzEl2XY to pixels;
 * Phone2Sky and UV2AzEl go the other way for the pointing readout.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Public class DrawOnTop, used to display compass and orientation data.
 */

public class DrawOnTop extends View {

	/**
	 * Device-to-world rotation copied in by setRotationMatrix; all zeros until the first call.
	 */
	private final double[][] matrix = new double[3][3]; // instantiate/define class-specific rotation matrix, not to be confused with rotationMatrix in method

	/**
	 * Phone-frame direction of the optical axis: in Android device coordinates z points out of the
	 * screen, so the rear camera looks along -z.
	 */
	private final double[] minus_z = {0.0, 0.0, -1.0}; // instantiate/define class-specific vector for the (0,0,-1) vector or optical axis (do only once)

	/**
	 * Constructor for this view.
	 * 
	 * @param context Context for this view.
	 */

	public DrawOnTop(Context context) {

		super(context);

		textPaint = new Paint(); // instantiate Paint objects that are needed for drawing on screen

		maxPaint = new Paint();

		begPaint = new Paint();

		endPaint = new Paint();

		dateTimePaint = new Paint();

		textPaint.setColor(Color.GRAY); // define how the text will be drawn

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display dis = wm.getDefaultDisplay();

		Point dim = new Point();

		dis.getSize(dim);

		final int x = dim.x, y = dim.y;

		// Ratio of the screen diagonal to the 800x480 diagonal: 1600x960 gives 2.0, so textPaint's
		// size becomes 24 × 1.5 × 2 = 72 and dateTimePaint's becomes 48.
		final float scaleFactor = (float) (Math.sqrt(x * x + y * y) / Math.sqrt(800.0 * 800 + 480 * 480)); // scale text relative to an 800x480 display

		textPaint.setTextSize(24.0f * 1.5f * scaleFactor);

		textPaint.setStrokeWidth(5.0f);

		textPaint.setStyle(Paint.Style.FILL);

		maxPaint.setStrokeWidth(3.0f);

		maxPaint.setStyle(Paint.Style.STROKE);

		maxPaint.setColor(Color.YELLOW);

		begPaint.setStrokeWidth(0);

		begPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		begPaint.setColor(Color.MAGENTA);

		// Integer arithmetic: 20 × 255 / 100 = 51.
		begPaint.setAlpha(20 * 255 / 100); // 0 transparent to 255 opaque, value expressed as a percentage here

		endPaint.setStrokeWidth(0);

		endPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		endPaint.setColor(Color.RED);

		endPaint.setAlpha(20 * 255 / 100); // 0 transparent to 255 opaque, value expressed as a percentage here

		dateTimePaint.setColor(Color.GRAY); // define how the text will be drawn

		dateTimePaint.setTextSize(scaleFactor * 24.0f);

		dateTimePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * With xs, these are the eight vertices of a unit arrow pointing along +x; the last vertex
	 * repeats the first, so the loop in onDraw draws seven segments forming a closed outline.
	 */
	float[] ys = new float[]{0.0f, 1.0f, 0.4f, 0.4f, -0.4f, -0.4f, -1.0f, 0.0f};

	float[] xs = new float[]{1.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 1.0f};

	private double horViewAng = Double.NaN, verViewAng = Double.NaN, azAtBeg = Double.NaN, altAtBeg = Double.NaN, azAtEnd = Double.NaN, altAtEnd = Double.NaN, azAtMax = Double.NaN, altAtMax = Double.NaN;

	private double geographicLongitude = Double.NaN, geographicLatitude = Double.NaN;

	double geographicAltitude = Double.NaN;

	/**
	 * Empty until Cam sets them; null values from Cam suppress the date labels in onDraw.
	 */
	private String begDateTime = "", maxDateTime = "", endDateTime = "";

	private final Paint textPaint, maxPaint, begPaint, endPaint, dateTimePaint;

	/**
	 * Overrides the default onDraw method.
	 * 
	 * @param canvas The canvas on which to draw
	 */

	@Override

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas); // perhaps this does not need to be called...?

		int h = canvas.getHeight();

		int w = canvas.getWidth();

		// Pixels per degree: the width spans the horizontal view angle and the height the vertical
		// one (the camera view is landscape); the two scales are averaged, so 8 and 20 give 14.
		// While either view angle is NaN, scalar is NaN and every projected x and y is NaN.
		final double hScale = w / horViewAng;

		final double vScale = h / verViewAng;

		final double scalar = 0.5 * (hScale + vScale);

		String location;

		int margin = 5;

		// Only latitude is tested; longitude is printed as it is.
		if (!Double.isNaN(geographicLatitude)) {

			location = String.format(Locale.getDefault(), "Lat./Lon.: %.1f°/%.1f°", geographicLatitude, geographicLongitude);

		} else

			location = "Lat./Lon.: Unknown";

		canvas.drawText(location, margin, h - margin, textPaint); // display current location

		final float textSize = textPaint.getTextSize(); // get text size for later correct placement of text

		// Rotating the optical axis into the sky frame gives the direction the camera points.
		final double[] phone = Phone2Sky(minus_z);

		final double[] azEl = UV2AzEl(phone);

		final double azimuth = azEl[0];

		final double elevation = azEl[1];

		// UV2AzEl returns exactly azimuth 0 and elevation -90 for a vector (0, 0, w) with negative
		// w, and that result is reported as unknown, as is the zero vector that the all-zero matrix
		// gives before the first setRotationMatrix.
		if (((azimuth == 0) && (elevation == -90.0)) || ((phone[0] == 0) && (phone[1] == 0) && (phone[2] == 0)))

			location = "Az./El.: Unknown";

		else {

			location = String.format(Locale.getDefault(), "Az./El.: %.1f°/%.1f°", azimuth, elevation);
		}

		canvas.drawText(location, margin, margin + textSize, textPaint); // display the direction the camera points at

		// Fixed reference points: zenith, nadir, then north, south, east and west at elevation 0.
		final double[] xyZenith = AzEl2XY(0.0, 90.0, scalar, w, h);

		if (xyZenith[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("U", (float) xyZenith[0], (float) xyZenith[1], textPaint); // mark the zenith

		final double[] xyNadir = AzEl2XY(0.0, -90.0, scalar, w, h);

		if (xyNadir[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("D", (float) xyNadir[0], (float) xyNadir[1], textPaint); // mark the nadir

		final double[] xyNorth = AzEl2XY(0.0, 0.0, scalar, w, h);

		if (xyNorth[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("N", (float) xyNorth[0], (float) xyNorth[1], textPaint); // mark north

		final double[] xySouth = AzEl2XY(180.0, 0.0, scalar, w, h);

		if (xySouth[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("S", (float) xySouth[0], (float) xySouth[1], textPaint); // mark south

		final double[] xyEast = AzEl2XY(90.0, 0.0, scalar, w, h);

		if (xyEast[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("E", (float) xyEast[0], (float) xyEast[1], textPaint); // mark east

		final double[] xyWest = AzEl2XY(270.0, 0.0, scalar, w, h);

		if (xyWest[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawText("W", (float) xyWest[0], (float) xyWest[1], textPaint); // mark west

		// In landscape the maximum's text goes top centre, on the same line as the pointing
		// readout; otherwise it takes a second line on the left.
		if (w > h) {

			canvas.drawText(String.format(Locale.getDefault(), "Max. Az./El.: %.1f°/%.1f°", azAtMax, altAtMax), (float) (0.5 * w), margin + textSize, textPaint); // display azimuth and elevation at maximum of eclipse

		} else {

			canvas.drawText(String.format(Locale.getDefault(), "Max. Az./El.: %.1f°/%.1f°", azAtMax, altAtMax), margin, (margin + textSize) * 2, textPaint); // display azimuth and elevation at maximum of eclipse
		}

		final double[] xyBothMax = AzEl2XY(azAtMax, altAtMax, scalar, w, h);

		if (xyBothMax[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawCircle((float) xyBothMax[0], (float) xyBothMax[1], textSize, maxPaint); // mark the position at maximum eclipse

		final double[] xyBothBeg = AzEl2XY(azAtBeg, altAtBeg, scalar, w, h);

		if (xyBothBeg[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawCircle((float) xyBothBeg[0], (float) xyBothBeg[1], textSize, begPaint); // mark the position at the beginning of the eclipse

		final double[] xyBothEnd = AzEl2XY(azAtEnd, altAtEnd, scalar, w, h);

		if (xyBothEnd[2] < 0) // a negative z component means the point lies in front of the camera

			canvas.drawCircle((float) xyBothEnd[0], (float) xyBothEnd[1], textSize, endPaint); // mark the position at the end of the eclipse

		// Date labels are centred on the same point as their circle.
		if ((begDateTime != null) && (xyBothBeg[2] < 0)) // display current beg date and time

			canvas.drawText(begDateTime, (float) xyBothBeg[0], (float) xyBothBeg[1], dateTimePaint);

		if ((maxDateTime != null) && (xyBothMax[2] < 0)) // display current max date and time

			canvas.drawText(maxDateTime, (float) xyBothMax[0], (float) xyBothMax[1], dateTimePaint);

		if ((endDateTime != null) && (xyBothEnd[2] < 0)) // display current end date and time

			canvas.drawText(endDateTime, (float) xyBothEnd[0], (float) xyBothEnd[1], dateTimePaint);

		// draw an arrow towards the maximum when it is not visible on screen (also when its position is unknown)
		if (!(xyBothMax[0] > 0) || !(xyBothMax[0] < w) || !(xyBothMax[1] > 0) || !(xyBothMax[1] < h) || !(xyBothMax[2] < 0)) {

			// The arrow is always anchored at the canvas centre, whatever direction it points.
			final float wOut = (float) (w / 2.0);

			final float hOut = (float) (h / 2.0); // put placement of arrow on screen's centre

			// The maximum's direction in the phone frame; alpha is its angle in the phone x-y
			// plane, measured from +y toward +x, and is used to turn the arrow.
			double[] maxPhone = AzEl2UV(azAtMax, altAtMax);

			maxPhone = Sky2Phone(maxPhone);

			if (maxPhone == null)

				maxPhone = new double[]{Double.NaN, Double.NaN, Double.NaN};

			final double alpha = Math.atan2(maxPhone[0], maxPhone[1]);

			final float mSin = (float) Math.sin(alpha);

			final float mCos = (float) Math.cos(alpha);

			// xs and ys span -1 to 1, so the arrow is 2f = w/10 long, e.g. 80 pixels on an
			// 800-pixel-wide canvas.
			final float f = w / 20.0f; // arbitrary scaling factor

			// Each vertex is rotated by alpha (x cos − y sin, x sin + y cos), scaled by f and
			// subtracted from the centre, which flips both axes into screen orientation.
			for (int l = 0; l < (xs.length - 1); l++)

				canvas.drawLine(wOut - ((xs[l] * mCos) - (ys[l] * mSin)) * f, hOut - ((xs[l] * mSin) + (ys[l] * mCos)) * f, wOut - ((xs[l + 1] * mCos) - (ys[l + 1] * mSin)) * f, hOut
				- ((xs[l + 1] * mSin) + (ys[l + 1] * mCos)) * f, textPaint);
		}
	}

	// End of OnDraw() method

	/**
	 * Converts Az, El coordinates to x, y.
	 * 
	 * @param azimuth Current local azimuth
	 * @param elevation Current local elevation
	 * @param scalar Scalar conversion factor between Az/El and x/y
	 * @param width Width of the canvas
	 * @param height Height of the canvas
	 * @return A 3-element double array with, in the following order: x, y and the z component in the phone frame (negative when the point lies in front of the camera)
	 */

	private double[] AzEl2XY(double azimuth, double elevation, double scalar, int width, int height) {

		// Phone-frame y becomes screen x and phone-frame x becomes screen y.
		double[] phone = AzEl2UV(azimuth, elevation);

		phone = Sky2Phone(phone);

		if (phone == null)

			return (new double[]{Double.NaN, Double.NaN, Double.NaN});

		// The phone-frame component is passed to toDegrees as if it were an angle in radians,
		// which matches the angle off the optical axis only while it is small. With width 800,
		// phone[1] = 0.1 (5.73°) and scalar 14, xa = 400 − 80.2 ≈ 319.8.
		final double xa = (width * 0.5) - Math.toDegrees(phone[1]) * scalar;

		final double ya = (height * 0.5) - Math.toDegrees(phone[0]) * scalar;

		// x and y are returned even for points behind the camera; callers draw only when the third
		// element is negative.
		return (new double[]{xa, ya, phone[2]});
	}

	/**
	 * Sets altitude at the beginning of the eclipse.
	 * 
	 * @param altAtBeg Altitude at the beginning of the eclipse
	 */

	public void setAltBeg(double altAtBeg) {

		// The Beg, Max and End setters store degrees that onDraw projects. A NaN leaves that
		// marker and its date undrawn, and for the maximum it also enters the arrow branch.
		this.altAtBeg = altAtBeg;
	}

	/**
	 * Sets azimuth at the beginning of the eclipse.
	 * 
	 * @param azAtBeg Azimuth at the beginning of the eclipse
	 */

	public void setAzBeg(double azAtBeg) {

		this.azAtBeg = azAtBeg;
	}

	/**
	 * Sets altitude at maximum eclipse.
	 * 
	 * @param altAtMax Altitude at maximum eclipse
	 */

	public void setAltMax(double altAtMax) {

		this.altAtMax = altAtMax;
	}

	/**
	 * Sets azimuth at maximum eclipse.
	 * 
	 * @param azAtMax Azimuth at maximum eclipse.
	 */

	public void setAzMax(double azAtMax) {

		this.azAtMax = azAtMax;
	}

	/**
	 * Sets altitude at the end of the eclipse.
	 * 
	 * @param altAtEnd Altitude at the end of the eclipse
	 */

	public void setAltEnd(double altAtEnd) {

		this.altAtEnd = altAtEnd;
	}

	/**
	 * Sets azimuth at the end of the eclipse.
	 * 
	 * @param azAtEnd Azimuth at the end of the eclipse
	 */

	public void setAzEnd(double azAtEnd) {

		this.azAtEnd = azAtEnd;
	}

	/**
	 * Converts sky u,v,w coordinates to azimuth and elevation.
	 * 
	 * @param uv (u,v,w) coordinates in a double array
	 * @return A 2-element array with, in this order, azimuth (from 0 up to 360) and elevation, both in degrees
	 */

	private double[] UV2AzEl(double[] uv) {

		// Azimuth is measured from v toward u, so (0,1,0) gives 0 and (1,0,0) gives 90. atan2 lies
		// in (−180, 180], so each loop runs at most once; for example, −30 becomes 330.
		double azimuth = Math.toDegrees(Math.atan2(uv[0], uv[1]));

		while (azimuth < 0.0) // normalise azimuth to [0, 360)

			azimuth += 360.0;

		while (azimuth >= 360.0)

			azimuth -= 360.0;

		// Elevation is the angle of w above the u-v plane, so the input need not be a unit vector.
		final double elevation = Math.toDegrees(Math.atan2(uv[2], Math.sqrt(uv[0] * uv[0] + uv[1] * uv[1])));

		return (new double[]{azimuth, elevation});
	}

	/**
	 * Converts azimuth and elevation to sky u,v,w coordinates.
	 * 
	 * @param azimuth Azimuth
	 * @param elevation Elevation
	 * @return A 3-element double array with, in this order, u,v,w coordinates
	 */

	private double[] AzEl2UV(double azimuth, double elevation) {

		final double[] uv = new double[3];

		// Builds a unit vector: azimuth 90 and elevation 0 give (1, 0, 0), and elevation 90 gives
		// about (0, 0, 1) for any azimuth.
		final double cosElevation = Math.cos(Math.toRadians(elevation));

		uv[0] = cosElevation * Math.sin(Math.toRadians(azimuth));

		uv[1] = cosElevation * Math.cos(Math.toRadians(azimuth));

		uv[2] = Math.sin(Math.toRadians(elevation));

		return uv;
	}

	/**
	 * Sets the device geographic altitude.
	 * 
	 * @param geographicAltitude The altitude at the current geographic location
	 */

	public void setGeographicAltitude(double geographicAltitude) {

		this.geographicAltitude = geographicAltitude;
	}

	/**
	 * Sets the device geographic latitude.
	 * 
	 * @param geographicLatitude The latitude of the current geographic location
	 */
	public void setGeographicLatitude(double geographicLatitude) {

		this.geographicLatitude = geographicLatitude;
	}

	/**
	 * Sets the device geographic longitude.
	 * 
	 * @param geographicLongitude The longitude of the current geographic location
	 */

	public void setGeographicLongitude(double geographicLongitude) {

		this.geographicLongitude = geographicLongitude;
	}

	/**
	 * Sets the start date and time of the eclipse.
	 * 
	 * @param begDateTime Date/time of start of eclipse
	 */

	public void setBegDateTime(String begDateTime) {

		this.begDateTime = begDateTime;
	}

	/**
	 * Sets the horizontal view angle of the camera.
	 * 
	 * @param horViewAng The horizontal view angle of the camera
	 */

	public void setHorViewAng(double horViewAng) {

		// Feeds the pixels-per-degree scale in onDraw; it stays NaN until Cam sets it.
		this.horViewAng = horViewAng;
	}

	/**
	 * Sets the date and time of maximum eclipse.
	 * 
	 * @param maxDateTime Date/time of maximum eclipse
	 */

	public void setMaxDateTime(String maxDateTime) {

		this.maxDateTime = maxDateTime;
	}

	/**
	 * Sets the date and time of the end of the eclipse.
	 * 
	 * @param endDateTime Date/time of the end of the eclipse
	 */

	public void setEndDateTime(String endDateTime) {

		this.endDateTime = endDateTime;
	}

	/**
	 * Converts sky 3-vector to phone 3-vector.
	 * 
	 * @param v Array of 3 doubles, representing the x, y and z coordinates in the sky reference frame
	 * @return New array of 3 doubles, representing the x, y and z coordinates in phone reference frame
	 */

	private double[] Sky2Phone(double[] v) {

		// A vector of any other length yields null, which AzEl2XY and onDraw replace with NaN.
		if (v.length != 3)

			return null;

		final double[] w = new double[3];

		for (int i = 0; i < 3; i++) {

			w[i] = 0.0;

			// Indexing matrix[j][i] multiplies by the transpose, which for a rotation matrix is
			// its inverse, so this undoes Phone2Sky.
			for (int j = 0; j < 3; j++)

				w[i] += (matrix[j][i] * v[j]);
		}

		return w;
	}

	/**
	 * Converts phone reference frame to sky 3-vector.
	 * 
	 * @param v Array of 3 doubles, representing the x, y and z coordinates in the phone reference frame.
	 * @return New array of 3 doubles, representing the x, y and z coordinates in the sky reference frame
	 */

	private double[] Phone2Sky(double[] v) {

		if (v.length != 3)

			return null;

		final double[] w = new double[3];

		for (int i = 0; i < 3; i++) {

			w[i] = 0.0;

			// matrix[i][j] multiplies by the matrix itself, turning phone coordinates into sky
			// coordinates; before the first setRotationMatrix the all-zero matrix gives the zero
			// vector.
			for (int j = 0; j < 3; j++)

				w[i] += (matrix[i][j] * v[j]);
		}
		return w;
	}

	/**
	 * Sets rotation matrix.
	 * 
	 * @param rotationMatrix 3x3 rotation matrix in row-major order
	 */

	public void setRotationMatrix(final float[] rotationMatrix) {

		// Row-major unpacking of element ii*3+jj: index 5 lands in matrix[1][2]. The floats are
		// widened to double.
		for (int ii = 0; ii < 3; ii++)

			for (int jj = 0; jj < 3; jj++)

				matrix[ii][jj] = rotationMatrix[ii * 3 + jj];
	}

	/**
	 * Sets the vertical view angle of the camera.
	 * 
	 * @param verViewAng The vertical view angle of the camera
	 */

	public void setVerViewAng(double verViewAng) {

		this.verViewAng = verViewAng;
	}
}
