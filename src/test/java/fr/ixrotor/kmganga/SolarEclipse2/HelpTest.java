package fr.ixrotor.kmganga.SolarEclipse2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private static String shownText(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) scroll.getChildAt(0)).getText().toString();
	}

	@Test
	public void eachHelpScreenShowsItsText() {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.HelpText), shownText(Help.class));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CamHelpText), shownText(CamHelp.class));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VisibilitiesHelpText), shownText(VisibilitiesHelp.class));
	}
}
