package Zhu.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 接收闹钟到点时发来的广播
 * 
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This just tells the phone to open the Alarm Screen.
		// 并传递过去所有的附加数据
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, MyAlarm.class);
		context.startActivity(intent);
	}
}
