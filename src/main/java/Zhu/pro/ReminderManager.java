package Zhu.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ReminderManager {

    private Context mContext;
    private AlarmManager mAlarmManager;

    // Class constructor
    public ReminderManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Constructing the manager clears any alarm that was set earlier.
        StopReminder();
    }
    
    public void StopReminder() {

        // Create an intent to the MyReceiver class
        Intent intent = new Intent(mContext, MyReceiver.class);
        // The intent and request code 0 must match those used when setting, so cancel finds the
        // same alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);

        // Cancel any alarms with the intent from previous alarm
        mAlarmManager.cancel(pi);
    }

    public void setRepeatReminder(Calendar c){

    	//Get the current date/time.
    	//hour and minutes in Calendar c are hour and minutes of day user has picked.
    	Calendar nowTime=Calendar.getInstance();
    	int mHour=c.get(Calendar.HOUR_OF_DAY);
    	int mMinute=c.get(Calendar.MINUTE);
    	
    	// Compares minutes since midnight, e.g. 7:30 is 450; an equal time counts as passed.
    	// Calendar is lenient by default, so day 31 plus 1 rolls into the next month.
    	if(mHour*60+mMinute<=nowTime.get(Calendar.HOUR_OF_DAY)*60+nowTime.get(Calendar.MINUTE)){
    		//The picked time is not after the current time, so
    	//the reminder starts from the next day.
    		c.set(Calendar.DAY_OF_MONTH, nowTime.get(Calendar.DAY_OF_MONTH)+1);
    	}else{
    		c.set(Calendar.DAY_OF_MONTH, nowTime.get(Calendar.DAY_OF_MONTH));
    	}
    	//Set alarm
        Intent i = new Intent(mContext, MyReceiver.class);
        // Setting with the same intent and request code replaces any earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
        
        // The alarm repeats daily.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pi);
    }

    public void setOnetimeReminder(int minutes) {
    	
    	Calendar nowTime=Calendar.getInstance();
    	
        // Create intent to the MyReceiver class
        Intent i = new Intent(mContext, MyReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
        // Set alarm
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, nowTime.getTimeInMillis()+minutes*60*1000, pi);
    }  

}
