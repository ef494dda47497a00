/*
 * Checks the main screen's text fields against the shared preferences, and the section table
 * against the track length that Launch reports. After each preference change the value is checked
 * on a freshly launched screen.
 */
package Zhu.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static Zhu.pro.Launch.settings;
import static Zhu.pro.Launch.text;

import android.app.Activity;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void dueTimeShowsPromptOrSavedTime() throws Exception {
		Activity a = Launch.start();
		assertEquals(a.getString(R.string.dueTimeNotSetPrompt), text(a, R.id.SetTime));
		settings().edit().putString("DUETIME", "07:30").commit();
		assertEquals("07:30", text(Launch.start(), R.id.SetTime));
	}

	@Test
	public void greetingFollowsDoneDate() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// today % 28 + 1 always differs from today: day 5 gives 6, 28 gives 1, 31 gives 4, so the
		// first launch sees an undone date.
		settings().edit().putString("DONEDATE", Integer.toString(today % 28 + 1)).commit();
		Activity a = Launch.start();
		assertEquals(a.getString(R.string.hello_undone), text(a, R.id.hello));
		settings().edit().putString("DONEDATE", Integer.toString(today)).commit();
		assertEquals(a.getString(R.string.hello_done), text(Launch.start(), R.id.hello));
	}

	@Test
	public void serviceSetsSectionsFromTrackLength() throws Exception {
		// SECTION is cleared first so the asserted starts must come from this launch; they are
		// per-mille positions within the 310000 ms track.
		EyesProActivity.SECTION = new int[6];
		Launch.start();
		assertArrayEquals(new int[] { 1, 100, 312, 522, 758, 999 }, EyesProActivity.SECTION);
	}
}
