/*
 * Robolectric tests for the About screen as reached from the main screen's menu. They check that
 * it shows the about string, that the suggestion button starts a mailto compose intent with the
 * app name as subject, and that the close button finishes it. Each test launches a fresh main
 * screen through Launch.start.
 */
package Zhu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/** Opens About from the main screen's menu, as a user does. */
	private static About open() throws Exception {
		Activity main = Launch.start();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Intent i = shadowOf(main).getNextStartedActivity();
		// About is built from the very intent the menu click recorded, so a menu item that opened
		// another screen fails here before any About check.
		assertEquals(About.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(About.class, i).setup().get();
	}

	@Test
	public void menuOpensAboutWithText() throws Exception {
		About about = open();
		assertEquals(about.getString(R.string.about),
				((TextView) about.findViewById(R.id.aboutText)).getText().toString());
	}

	@Test
	public void sendSuggestOpensMailComposer() throws Exception {
		About about = open();
		about.findViewById(R.id.sendSuggest).performClick();
		// The mail intent is taken from the application shadow's queue of started activities.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void closeBackCloses() throws Exception {
		About about = open();
		about.findViewById(R.id.closeBack).performClick();
		assertTrue(about.isFinishing());
	}
}
