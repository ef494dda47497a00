package Zhu.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start (mvn -q test -Dtest=Launch): Robolectric hosts the app as Android would, and this class
 * does the host's part, which the tests share: the media player reports the track's length, the
 * launcher activity of the manifest starts, and startService intents reach one PlayService in order.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/** The running PlayService, null until the first startService and after it stops itself. */
	static ServiceController<PlayService> service;
	/**
	 * Grows across all deliveries, so each onStartCommand gets a new start id, as on a device.
	 */
	private static int startId;
	/** The launched main screen. */
	static ActivityController<? extends Activity> screen;

	/** The media player shadow decodes nothing; it reports the length a device reads from ybjc. */
	static void host() {
		// 310000 ms is the track length. Section positions in the tests follow from it, e.g.
		// progress 312 is 310000 × 312 / 1000 = 96720 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(310000, 0));
		// Drops a controller left from an earlier test, so this test's intents create a fresh
		// service.
		service = null;
	}

	/** Starts the activity that the manifest names as launcher and delivers its service intents. */
	static Activity start() throws ClassNotFoundException {
		host();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest rather than named, so the tests follow the
		// manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		screen.setup();
		// The screen may send service intents while it is created. They are handled before it is
		// returned.
		deliver();
		return screen.get();
	}

	/** Hands each intent sent with startService to the one PlayService, creating it first. */
	static void deliver() {
		settle();
		// Loops until none is left, since handling one intent can send more.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (service == null)
				service = Robolectric.buildService(PlayService.class, i).create();
			service.get().onStartCommand(i, 0, ++startId);
			// A service that stopped itself is destroyed and dropped, so the next intent creates a
			// new one.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			// Tasks posted by onStartCommand may send further intents, which this loop then picks
			// up.
			settle();
		}
	}

	/**
	 * Runs the main looper until nothing is due, one task at a time with 16 ms a frame, since a
	 * gallery fling posts itself again until its scroller ends.
	 */
	static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!main.isIdle()) {
			main.runOneTask();
			// Advancing the clock after each task lets delayed tasks come due. Without it,
			// self-reposting animations would not move.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/** The preferences that the app's screens and receivers share. */
	static SharedPreferences settings() {
		// Mode 0 is MODE_PRIVATE, the same file the app opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Infos", 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreen() throws Exception {
		Activity a = start();
		// Prints only and asserts nothing; meant to be run alone as a quick look.
		System.out.println("SetTime: " + text(a, R.id.SetTime));
		System.out.println("hello: " + text(a, R.id.hello));
		System.out.println("gallery items: " + EyesProActivity.gallery.getCount());
		System.out.println("seek bar max: " + ((SeekBar) a.findViewById(R.id.seekBar)).getMax());
		System.out.println("section starts: " + Arrays.toString(EyesProActivity.SECTION));
	}
}
