/*
 * Shows the help screen for camera mode by setting the camhelp layout as its content; it does
 * nothing else.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.app.Activity;
import android.os.Bundle;

/**
 * This Activity displays a dialog containing help (tips) on using this program's camera mode.
 */

public class CamHelp extends Activity {

	/**
	 * Does the usual / does not do anything unusual.
	 */

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.camhelp);
	}
}
