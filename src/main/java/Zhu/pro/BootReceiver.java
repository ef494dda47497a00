/*
 * On any broadcast it receives, reads the due time the activity saved as "HH:mm" and, when one is
 * set, gives ReminderManager a Calendar for today with that hour and minute to schedule the
 * repeating reminder.
 */
package Zhu.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {
	private Calendar dueTime = Calendar.getInstance();
	private Calendar savedTime = Calendar.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		ReminderManager reminderManager = new ReminderManager(context);
		SharedPreferences settings = context.getSharedPreferences(
				"SETTING_Infos", Context.MODE_PRIVATE);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		try {
			String savedDueTime = settings.getString("DUETIME", "");
			// An empty string means the reminder was stopped or never set, so nothing is
			// scheduled.
			if (!savedDueTime.equals("")) {
				Date myTime = timeFormat.parse(savedDueTime);
				savedTime.setTime(myTime);
				dueTime.set(Calendar.HOUR_OF_DAY, savedTime.get(Calendar.HOUR_OF_DAY));
				dueTime.set(Calendar.MINUTE, savedTime.get(Calendar.MINUTE));

				reminderManager.setRepeatReminder(dueTime); // 设置重复执行的闹钟
			}

		} catch (ParseException e) {
			Log.e("BootReceiver",e.getMessage(),e);
		}

	}

}
