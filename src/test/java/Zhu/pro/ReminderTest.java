/*
 * Tests the daily reminder on Robolectric's alarm manager. Picking a time on the main screen must
 * show it and schedule one repeating RTC_WAKEUP alarm to MyReceiver; the stop item cancels it, a
 * boot broadcast reschedules from a valid saved DUETIME, and a fired alarm opens MyAlarm in a new
 * task. It also checks that a picked ringtone reaches the preferences, and MyAlarm's ring and its
 * three buttons. Alarms are counted on the application's AlarmManager shadow.
 */
package Zhu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static Zhu.pro.Launch.settings;
import static Zhu.pro.Launch.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Spinner;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private Activity pickTime(int hour, int minute) throws Exception {
		Activity a = Launch.start();
		shadowOf(a).clickMenuItem(R.id.menu_startNotify);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime and then the positive button confirm the time as a user would, and settle
		// runs what that click posts before the alarm is inspected.
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Launch.settle();
		return a;
	}

	/** Checks the one alarm: daily, to MyReceiver, next at hour:minute. */
	private void assertAlarm(int hour, int minute) {
		// Exactly one alarm is allowed, so picking a second time must replace the first rather
		// than add to it.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(86400000, alarm.getIntervalMs());
		assertEquals(MyReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The trigger must fall within the next 24 h: a time already past today is due tomorrow,
		// so 00:00 picked at 10:00 is 14 h ahead.
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead <= 86400000);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
	}

	@Test
	public void startNotifySetsDailyAlarmAtPickedTime() throws Exception {
		// 00:00 and 23:59 test both ends of the day and the two-digit zero padding.
		Activity a = pickTime(0, 0);
		assertEquals("00:00", text(a, R.id.SetTime));
		assertAlarm(0, 0);
		a = pickTime(23, 59);
		assertEquals("23:59", text(a, R.id.SetTime));
		assertAlarm(23, 59);
	}

	@Test
	public void stopNotifyCancelsAlarm() throws Exception {
		Activity a = pickTime(7, 5);
		shadowOf(a).clickMenuItem(R.id.menu_stopNotify);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(a.getString(R.string.dueTimeNotSetPrompt), text(a, R.id.SetTime));
	}

	@Test
	public void ringtonePickerResultIsKept() throws Exception {
		Activity a = Launch.start();
		shadowOf(a).clickMenuItem(R.id.menu_ringTone);
		Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The picker must ask for notification tones, and the result is fed back as if a user had
		// chosen the tone with this URI.
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(RingtoneManager.TYPE_NOTIFICATION,
				picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// The chosen tone is only expected in the preferences once the screen has stopped.
		Launch.screen.stop();
		assertEquals(tone.toString(), settings().getString("RINGTONE_TYPE", null));
	}

	@Test
	public void leavingMainScreenSavesSettings() throws Exception {
		settings().edit().putString("DUETIME", "07:30").commit();
		Launch.start();
		// Stopping writes DUETIME back unchanged, DONEDATE as today's day of month, and
		// RINGTONE_TYPE as an empty string when no tone was picked.
		Launch.screen.stop();
		assertEquals("07:30", settings().getString("DUETIME", null));
		assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
				settings().getString("DONEDATE", null));
		assertEquals("", settings().getString("RINGTONE_TYPE", null));
	}

	@Test
	public void bootRestoresOnlyAValidSavedTime() {
		// With no DUETIME, and then with the unparsable "7h30", no alarm may be scheduled; only
		// "07:30" gives the daily alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Launch.settle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		settings().edit().putString("DUETIME", "7h30").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Launch.settle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		settings().edit().putString("DUETIME", "07:30").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Launch.settle();
		assertAlarm(7, 30);
	}

	@Test
	public void firedAlarmOpensMyAlarmInNewTask() throws Exception {
		pickTime(6, 0);
		// fireAlarm sends the alarm's PendingIntent to MyReceiver, and an activity started from a
		// receiver needs FLAG_ACTIVITY_NEW_TASK.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Launch.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MyAlarm.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private MyAlarm alarmScreen() {
		// host resets the media info and Launch.service, since MyAlarm is built directly here
		// without the main screen.
		Launch.host();
		return Robolectric.buildActivity(MyAlarm.class).setup().get();
	}

	private static MediaPlayer ring(MyAlarm alarm) {
		// MyAlarm nulls this field after any button press, so it must be read before clicking.
		return ReflectionHelpers.getField(alarm, "ring");
	}

	@Test
	public void myAlarmRingsKeptToneOrDefault() {
		MediaPlayer ring = ring(alarmScreen());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring).getState());
		assertTrue(ring.isLooping());
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				shadowOf(ring).getDataSource());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		settings().edit().putString("RINGTONE_TYPE", tone.toString()).commit();
		// The second screen is built after the preference is written because MyAlarm reads
		// RINGTONE_TYPE in onCreate.
		assertEquals(DataSource.toDataSource(app, tone), shadowOf(ring(alarmScreen())).getDataSource());
	}

	/** Presses the button on a ringing alarm screen: the ring ends and the screen closes. */
	private MyAlarm press(int button) {
		MyAlarm alarm = alarmScreen();
		ShadowMediaPlayer ring = shadowOf(ring(alarm));
		((Spinner) alarm.findViewById(R.id.spinner)).setSelection(1);
		alarm.findViewById(button).performClick();
		// END shows the player was released, not only stopped.
		assertEquals(ShadowMediaPlayer.State.END, ring.getState());
		assertTrue(alarm.isFinishing());
		return alarm;
	}

	@Test
	public void myAlarmButtonsStartSkipOrPutOff() {
		press(R.id.btnStart);
		assertEquals(EyesProActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		press(R.id.btnCancel);
		// Skip must start nothing and schedule nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		long before = System.currentTimeMillis();
		press(R.id.btnPostphone);
		ScheduledAlarm later = alarms.peekNextScheduledAlarm();
		// Put-off sets a one-time alarm, interval 0, whose trigger must lie 10 minutes after a
		// moment between the clock readings taken before and after the press.
		assertEquals(0, later.getIntervalMs());
		assertTrue(later.getTriggerAtMs() >= before + 10 * 60000
				&& later.getTriggerAtMs() <= System.currentTimeMillis() + 10 * 60000);
	}
}
