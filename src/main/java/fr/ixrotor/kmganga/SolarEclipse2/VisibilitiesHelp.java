/*
 * Displays a fixed help screen from the visibilitieshelp layout, opened by the map screen's help
 * menu item.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

import android.app.Activity;
import android.os.Bundle;

public class VisibilitiesHelp extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visibilitieshelp);
    }
}
