package Zhu.pro;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

/**
 * Alarm screen that MyReceiver opens: rings the chosen tone until the exercise is started, skipped
 * or put off by the minutes chosen in the spinner.
 */
public class MyAlarm extends Activity {
	private MediaPlayer ring;
	private Spinner spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalarm);
		spinner = (Spinner) findViewById(R.id.spinner);

		// RINGTONE_TYPE is "" until a tone is picked on the main screen.
		String ringtone_type = getSharedPreferences("SETTING_Infos", MODE_PRIVATE)
				.getString("RINGTONE_TYPE", "");
		// An empty RINGTONE_TYPE falls back to the default notification tone. Any other value is
		// parsed as the picked tone's URI.
		Uri uri = ringtone_type.equals("") ? RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri
				.parse(ringtone_type);
		ring = MediaPlayer.create(this, uri);
		// MediaPlayer.create returns null when the tone can't be opened. The screen then works
		// without sound.
		if (ring != null) {
			ring.setLooping(true);
			ring.start();
		}

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Every button ends the ring first. Nulling ring means it is released only once.
				if (ring != null) {
					ring.stop();
					ring.release();
					ring = null;
				}
				switch (v.getId()) {
				case R.id.btnStart:
					startActivity(new Intent(MyAlarm.this, EyesProActivity.class));
					break;
				case R.id.btnPostphone:
					// Puts the alarm off by the selected number of minutes. Each spinner item must
					// parse as a whole number.
					new ReminderManager(MyAlarm.this).setOnetimeReminder(Integer
							.parseInt((String) spinner.getSelectedItem()));
					break;
				}
				// Cancel only stops the ring. All three buttons close the screen.
				finish();
			}
		};
		findViewById(R.id.btnStart).setOnClickListener(listener);
		findViewById(R.id.btnCancel).setOnClickListener(listener);
		findViewById(R.id.btnPostphone).setOnClickListener(listener);
	}
}
