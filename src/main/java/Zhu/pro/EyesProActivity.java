/*
 * Drives playback of a track held by PlayService: the buttons, seek bar and gallery send ACTION
 * intents to the service, and the service moves the seek bar and gallery back through static
 * fields shared with this class. Positions are in seek-bar units from 0 to SEEKBAR_MAX. SECTION
 * holds each section's start in those units, so getNextSectionNum maps a position to a section
 * index for every caller. The gallery's isSelfScroll flag marks moves made by code, so its
 * listener does not seek a second time. Due time, last-use day and ringtone are read from
 * preferences in onCreate and written back in onStop.
 */
package Zhu.pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import myGallery.ImageAdapter;
import myGallery.MyGallery;

public class EyesProActivity extends Activity {
	private static final int TIME_DIALOG_ID = 0;
	private static final int RINGTONE = 0;
	private static final String DUETIME = "DUETIME";
	private static final String DONEDATE = "DONEDATE";
	private static final String RINGTONE_TYPE = "RINGTONE_TYPE";
	/**
	 * Action codes carried in the "ACTION" extra of intents to PlayService; they must match the
	 * cases of its switch.
	 */
	protected static final int MUSICPLAY = 0;
	protected static final int MUSICPAUSE = 1;
	protected static final int MUSICSEEK = 2;
	protected static final int MUSICSEEKTO = 3;
	protected static final int MUSICPREPARE = 4;
	protected static final int QUIT = 5;

	private int mHour, mMinute;
	private Calendar myTime = Calendar.getInstance();

	private String dueTime;
	private TextView mDueTimeText;
	private String ringtone_type;

	public static final int SEEKBAR_MAX = 1000;
	protected static ImageButton Play_Btn;
	private ImageButton Previous_Btn, Next_Btn, Quit_Btn;
	protected static SeekBar mySeekBar;
	public static MyGallery gallery;
	/**
	 * Shared with PlayService; it is set on play and cleared on pause, on quit and by initiallize
	 * when the track ends.
	 */
	protected static boolean Playing = false;
	private String doneDate;
	/**
	 * These are placeholders until PlayService's initial() overwrites them with section starts in
	 * seek-bar units; getNextSectionNum relies on the values rising.
	 */
	protected static int[] SECTION = { 0, 1, 2, 3, 4, 5 };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(Build.VERSION.SDK + "is SDK NO.");
		setContentView(R.layout.main);

		Play_Btn = (ImageButton) findViewById(R.id.Play_Btn);
		Next_Btn = (ImageButton) findViewById(R.id.Next_Btn);
		Previous_Btn = (ImageButton) findViewById(R.id.Previous_Btn);
		Quit_Btn = (ImageButton) findViewById(R.id.Quit_Btn);
		Play_Btn.setOnClickListener(new BtnListener());
		Next_Btn.setOnClickListener(new BtnListener());
		Previous_Btn.setOnClickListener(new BtnListener());
		Quit_Btn.setOnClickListener(new BtnListener());

		mDueTimeText = (TextView) findViewById(R.id.SetTime);
		TextView hello = (TextView) findViewById(R.id.hello);

		mySeekBar = (SeekBar) findViewById(R.id.seekBar);

		mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek here, because the timer's setProgress would
				// otherwise send a seek request every tick.
				if (fromUser) {
					MusicServiceSeekTo(EyesProActivity.this, PlayService.class,
							progress);
					// The flag is set first so that onItemSelected does not seek again.
					// getNextSectionNum(true) - 1 is the index of the section holding the new
					// position.
					gallery.isSelfScroll = true;
					gallery.setSelection(getNextSectionNum(true) - 1, true);
					System.out.println("mySeekBar on ProgressChanged");
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});

		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Only a scroll by the user seeks. Code-driven moves set isSelfScroll beforehand,
				// and the flag is cleared after every selection so the next user scroll counts.
				if (!gallery.isSelfScroll) {
					mySeekBar.setProgress(SECTION[position]);
					MusicServiceSeekTo(EyesProActivity.this, PlayService.class,
							SECTION[position]);
					System.out.println("Scrolled");
				}
				gallery.isSelfScroll = false;

			}

			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("Scrolling");

			}

		});
		// show dueTime and doneDate when onCreate
		Calendar calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
		dueTime = settings.getString(DUETIME, "");
		doneDate = settings.getString(DONEDATE, "");
		ringtone_type = settings.getString(RINGTONE_TYPE, "");
		// above is get the dueTime and doneData

		updateDisplay(dueTime);
		System.out.println("doneDate from settings:" + doneDate);
		// onStop stores only the day of the month, such as "12", so the done message shows when
		// the screen was last left on a day with the same number.
		if (doneDate.equals(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))) {
			hello.setText(R.string.hello_done);
		} else
			hello.setText(R.string.hello_undone);

		// show hello which display the feedback of user exercise

		// set the PlayService to Prepare Mode which load MediaPlayer and
		// TimerTask.
		Intent i = new Intent(EyesProActivity.this, PlayService.class);
		// Starting the service creates it, and its onCreate loads the track and fills SECTION; the
		// PREPARE action itself does nothing more.
		i.putExtra("ACTION", MUSICPREPARE);
		this.startService(i);
	}

	/**
	 * Sends a seek request in seek-bar units; the service converts them to milliseconds.
	 */
	private void MusicServiceSeekTo(Context context,
			Class<PlayService> serviceClass, int progress) {
		Intent i = new Intent(context, serviceClass);
		i.putExtra("ACTION", MUSICSEEK);
		i.putExtra("WHERE", progress);
		startService(i);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return result;
	}

	/**
	 * Compares the current seek-bar position with SECTION. With NEXT it returns the section after
	 * the one the position is in; otherwise it returns the one before, not below 0. Example with
	 * SECTION {1, 100, 300, 500, 700, 999}: progress 350 lies in [300, 500), so NEXT gives 3 and
	 * previous gives 1. Positions below 100 give 1 or 0, and positions from 700 up give 5 or 3.
	 */
	public static int getNextSectionNum(boolean NEXT) {
		int NowSection = mySeekBar.getProgress();
		int NextSectionNum = 0;
		if (NowSection < SECTION[1]) {
			if (NEXT) {
				NextSectionNum = 1;
			} else
				NextSectionNum = 0;
		} else if (NowSection >= SECTION[1] && NowSection < SECTION[2]) {
			if (NEXT) {
				NextSectionNum = 2;
			} else
				NextSectionNum = 0;

		} else if (NowSection >= SECTION[2] && NowSection < SECTION[3]) {
			if (NEXT) {
				NextSectionNum = 3;
			} else
				NextSectionNum = 1;

		} else if (NowSection >= SECTION[3] && NowSection < SECTION[4]) {
			if (NEXT) {
				NextSectionNum = 4;
			} else
				NextSectionNum = 2;

		} else if (NowSection >= SECTION[4]) {
			if (NEXT) {
				NextSectionNum = 5;
			} else
				NextSectionNum = 3;
		}
		return NextSectionNum;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_startNotify:
			showDialog(TIME_DIALOG_ID);
			return true;
		case R.id.menu_stopNotify:
			// Clearing dueTime means onStop saves an empty string, which BootReceiver reads as no
			// reminder.
			new ReminderManager(this).StopReminder();
			dueTime = "";
			updateDisplay(dueTime);
			return true;
		case R.id.menu_ringTone:
			Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_NOTIFICATION);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					getString(R.string.ringToneSelect));
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			startActivityForResult(i, RINGTONE);
			return true;
		case R.id.menu_about:
			startActivity(new Intent(this, About.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				switch (requestCode) {
				case RINGTONE:
					// The chosen ringtone is only held in the field until onStop writes it to
					// preferences.
					ringtone_type = uri.toString();
					System.out.println("saved ringtone_type string:"+ringtone_type);
					break;
				}
			}
		}
	}

	private void updateDisplay(String sTime) {
		if (sTime.equals(""))
			mDueTimeText
					.setText(R.string.dueTimeNotSetPrompt);
		else
			mDueTimeText.setText(sTime);
	}

	/**
	 * Pads to two digits, so 7 becomes "07" and times read like "07:05", which parses with
	 * BootReceiver's "HH:mm" format.
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Runs when the user confirms the picker. It keeps the time as text for display and saving,
	 * then sets the hour and minute of myTime before scheduling the repeating reminder. myTime
	 * keeps the rest of its date and time from when the activity was created.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			dueTime = pad(mHour) + ":" + pad(mMinute);
			updateDisplay(dueTime);
			myTime.set(Calendar.HOUR_OF_DAY, mHour);
			myTime.set(Calendar.MINUTE, mMinute);
			/** START A TIME ALARM */

			ReminderManager reminderMgr = new ReminderManager(
					EyesProActivity.this);
			reminderMgr.setRepeatReminder(myTime);
		}

	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					false);

		}
		return null;
	}

	/**
	 * Runs each time the screen stops. It records today's day of the month as the done date and
	 * saves the due time and ringtone, so any stop marks today as done for the next onCreate.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		doneDate = Integer.toString(Calendar.getInstance().get(
				Calendar.DAY_OF_MONTH));
		SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
		settings.edit().putString(DUETIME, dueTime)
				.putString(DONEDATE, doneDate)
				.putString(RINGTONE_TYPE, ringtone_type).commit();
	}

	/**
	 * Returns the UI to its start state after the track ends: play icon, seek bar at 0, and
	 * gallery on the first item. isSelfScroll is set so that this selection does not seek.
	 */
	protected static void initiallize() {
		Play_Btn.setImageResource(R.drawable.play_btn);
		Playing = false;
		mySeekBar.setProgress(0);
		gallery.isSelfScroll = true;
		gallery.setSelection(0, true);
		gallery.setCallbackDuringFling(false);
	}

	/**
	 * Turns each click into an intent to PlayService; for play and pause it also flips the shared
	 * Playing flag and the button icon.
	 */
	class BtnListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent i = new Intent(EyesProActivity.this, PlayService.class);
			int progress;

			switch (v.getId()) {
			case R.id.Play_Btn:
				if (!Playing) {
					i.putExtra("ACTION", MUSICPLAY);
					startService(i);
					Play_Btn.setImageResource(R.drawable.stop_btn);
					Playing = true;
				} else {
					i.putExtra("ACTION", MUSICPAUSE);
					startService(i);
					Play_Btn.setImageResource(R.drawable.play_btn);
					Playing = false;
				}
				break;

			case R.id.Previous_Btn:
					// Jumps to the start of the section before the current one, e.g. from 350 to
					// SECTION[1], 100, with the example SECTION. The gallery steps left to match.
					progress = SECTION[getNextSectionNum(false)];
					mySeekBar.setProgress(progress);
					gallery.isSelfScroll = true;
					gallery.toLeft();
					MusicServiceSeekTo(EyesProActivity.this, PlayService.class,
							progress);
				
				break;
			case R.id.Next_Btn:
				// Jumps to the start of the following section, e.g. from 350 to SECTION[3], 500.
				// From the last range, index 5 gives 999.
				progress = SECTION[getNextSectionNum(true)];
				mySeekBar.setProgress(progress);
				gallery.isSelfScroll = true;
				gallery.toRight();
				MusicServiceSeekTo(EyesProActivity.this, PlayService.class,
						progress);
				break;
			case R.id.Quit_Btn:
				// A playing track is paused first, which also cancels the service's timer. QUIT
				// then stops the service, and the activity finishes.
				if(Playing)
				{
					i.putExtra("ACTION", MUSICPAUSE);
					startService(i);
					Playing = false;
				}
				i.putExtra("ACTION", QUIT);
				startService(i);
				finish();
				break;
			}

		}

	}

}
