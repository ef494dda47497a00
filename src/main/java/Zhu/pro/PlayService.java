/*
 * Keeps one MediaPlayer for the bundled track and acts on the ACTION code of each start intent:
 * play, pause, seek, quit, or nothing for prepare. On creation it loads the track and writes the
 * section starts into the activity's shared SECTION array in seek-bar units. While playing, a
 * Timer task moves the shared seek bar every second and, through a handler on the main looper,
 * steps the gallery toward the section the position has reached. Pause and the end of the track
 * cancel that timer.
 */
package Zhu.pro;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the single exercise track and, once per second while playing, moves the activity's
 * static seek bar to the track's position and the gallery with it.
 */
public class PlayService extends Service {

	private MediaPlayer player;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int action=0;
	private int MusicLength=1;
	private Looper looper;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
//		Service will execute initial at the first time call
		initial();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		player.stop();player.release();
		System.out.println("stop to here4");
		if (EyesProActivity.Playing) {

			player.pause();

			mTimer.cancel();

		}
		System.out.println("stop to here3");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ServiceStart(intent, startId);
		// A restarted sticky service gets a null intent, which ServiceStart treats as a play
		// request.
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ServiceStart(intent, startId);
	}
	private void initial() {
		player = MediaPlayer.create(this, R.raw.ybjc);
		
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MusicLength = player.getDuration();
		player.setLooping(false);
		EyesProActivity.SECTION[0]=1;
		// Each start is its time in milliseconds times SEEKBAR_MAX over the track length; e.g.
		// 31000 ms of a 310000 ms track gives 100. SECTION[5] is fixed at 999, just below the
		// seek-bar maximum.
		EyesProActivity.SECTION[1]=31000000/MusicLength;
		EyesProActivity.SECTION[2]=97000000/MusicLength;
		EyesProActivity.SECTION[3]=162000000/MusicLength;
		EyesProActivity.SECTION[4]=235000000/MusicLength;
		
		EyesProActivity.SECTION[5]=999;
		looper=Looper.getMainLooper();
		
	}

	private void ServiceStart(Intent intent, int startId) {

		action = intent == null ? EyesProActivity.MUSICPLAY
				: intent.getIntExtra("ACTION", EyesProActivity.MUSICPLAY);
		switch (action) {

		case EyesProActivity.MUSICPLAY:
			player.start();
			
			mTimer = new Timer();

			
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// The long cast keeps position times 1000 from overflowing int on long tracks;
					// e.g. 155000 ms of 310000 ms gives 500.
					EyesProActivity.mySeekBar.setProgress((int) ((long) player
							.getCurrentPosition() * EyesProActivity.SEEKBAR_MAX / MusicLength));

					int NextSectionNum = EyesProActivity.getNextSectionNum(true);
					int GalleryPosition = EyesProActivity.gallery
							.getSelectedItemPosition() + 1;
					System.out.println("NextSectionNum:" + NextSectionNum
							+ " and GalleryPosition:" + GalleryPosition);
					System.out
							.println("real gallery postion is"
									+ EyesProActivity.gallery
											.getSelectedItemPosition());
					// Gallery position plus one equals the next section number while the gallery
					// shows the current section, so any difference means the gallery lags or
					// leads.
					if (NextSectionNum != GalleryPosition) {
						// the scroll below is made by the service, so
						// onItemSelected must not seek again
						EyesProActivity.gallery.isSelfScroll = true;
						
						// the gallery is moved on the main thread
						Handler handler=new MyHandler(looper);
						Message msg = handler.obtainMessage(1,1,1,"\u5176\u4ed6\u7ebf\u7a0b\u53d1\u6d88\u606f\u4e86");
						msg.arg1=NextSectionNum;
						msg.arg2=GalleryPosition;
						handler.sendMessage(msg);
						
					}

				}

			};
			System.out.println("stop to here,shcedule before");
			// The task first runs at once and then every 1000 ms; each play request builds a new
			// Timer.
			mTimer.schedule(mTimerTask, 0, 1000);
			System.out.println("stop to shcedule after");
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mTimer.cancel();
					EyesProActivity.initiallize();
				}
			});
			break;
		case EyesProActivity.MUSICSEEK:
			int SeekTo = intent.getIntExtra("WHERE", 0);
			// Converts seek-bar units back to milliseconds; e.g. 500 on a 310000 ms track gives
			// 155000.
			player.seekTo(MusicLength * SeekTo / EyesProActivity.SEEKBAR_MAX);
			break;
		case EyesProActivity.MUSICPAUSE:
			player.pause();
			mTimer.cancel();
			break;
		case EyesProActivity.MUSICPREPARE:
			break;
		case EyesProActivity.QUIT:
			this.stopSelf();
			break;
		default:
			System.out.println("Service fall into default");
			break;
		}
	}
	
	class MyHandler extends Handler
	{

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int NextSectionNum=msg.arg1;
			int GalleryPosition=msg.arg2;
			// Moves one item per message; later ticks send more messages while the gap remains.
			if(NextSectionNum>GalleryPosition)
				EyesProActivity.gallery.toRight();
			else if(GalleryPosition>NextSectionNum)
				EyesProActivity.gallery.toLeft();
		}
		
	}

}
