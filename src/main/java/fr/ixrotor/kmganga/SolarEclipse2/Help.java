/*
 * Android screen that shows the help layout and does nothing else.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity{
	@Override protected void onCreate(Bundle state){
		super.onCreate(state);
		setContentView(R.layout.help);
	}
}
