/*
 * Drives the main screen's play button, seek bar and gallery against the PlayService that Launch
 * hands start intents to, checking that service's media player through its shadow. Each click goes
 * through click, which also delivers the queued service intents and runs the main looper. Several
 * checks also pause in real time, so a seek bar that kept moving after pause, track end or quit
 * would show.
 */
package Zhu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private Activity a;

	@Before
	public void start() throws Exception {
		a = Launch.start();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		Launch.deliver();
	}

	private ShadowMediaPlayer player() {
		// Launch.service is only non-null while a PlayService runs, and its player is read by
		// reflection from the field named player.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(Launch.service.get(), "player"));
	}

	private int playButton() {
		// The button state is read as the resource the drawable came from: stop_btn while playing,
		// play_btn otherwise.
		return shadowOf(((ImageButton) a.findViewById(R.id.Play_Btn)).getDrawable()).getCreatedFromResId();
	}

	private void waitForGallery(int position) throws InterruptedException {
		// Up to 100 rounds of 50 ms real time with the looper settled between give the gallery
		// about five seconds before the final assertion reports the position it reached.
		for (int n = 0; n < 100 && EyesProActivity.gallery.getSelectedItemPosition() != position; n++) {
			Thread.sleep(50);
			Launch.settle();
		}
		assertEquals(position, EyesProActivity.gallery.getSelectedItemPosition());
	}

	@Test
	public void playMovesGalleryAndPausePauses() throws Exception {
		click(R.id.Play_Btn);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(R.drawable.stop_btn, playButton());
		// 31000 ms is 100 per-mille of the 310000 ms track, the second SECTION start, so the seek
		// bar should sit in 100 to 109.
		ShadowSystemClock.advanceBy(Duration.ofMillis(31000));
		waitForGallery(1);
		assertTrue(EyesProActivity.mySeekBar.getProgress() >= 100);
		assertTrue(EyesProActivity.mySeekBar.getProgress() < 110);
		click(R.id.Play_Btn);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		assertEquals(R.drawable.play_btn, playButton());
		int progress = EyesProActivity.mySeekBar.getProgress();
		// Once paused, 1.5 s of real time must leave the progress where it was.
		Thread.sleep(1500);
		assertEquals(progress, EyesProActivity.mySeekBar.getProgress());
	}

	@Test
	public void stickyRestartWithoutIntentPlays() {
		// A null intent is what a sticky restart delivers, and the service must start playing on
		// it; the MUSICPAUSE intent that follows is sent straight to the service.
		Launch.service.get().onStartCommand(null, 0, 99);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		Launch.service.get().onStartCommand(
				new Intent().putExtra("ACTION", EyesProActivity.MUSICPAUSE), 0, 100);
	}

	@Test
	public void nextAndPreviousGoToSections() {
		// From 200, Next should land on 312 and seek the player to 310000 * 312 / 1000 = 96720 ms.
		EyesProActivity.mySeekBar.setProgress(200);
		click(R.id.Next_Btn);
		assertEquals(312, EyesProActivity.mySeekBar.getProgress());
		assertEquals(1, EyesProActivity.gallery.getSelectedItemPosition());
		assertEquals(310000 * 312 / 1000, player().getCurrentPositionRaw());
		click(R.id.Next_Btn);
		// Next then Previous must come back to exactly the same progress, gallery item and player
		// position.
		click(R.id.Previous_Btn);
		assertEquals(312, EyesProActivity.mySeekBar.getProgress());
		assertEquals(1, EyesProActivity.gallery.getSelectedItemPosition());
		assertEquals(310000 * 312 / 1000, player().getCurrentPositionRaw());
	}

	@Test
	public void draggingSeekBarSeeksAndSelectsSection() {
		SeekBar bar = EyesProActivity.mySeekBar;
		// x is 60% of the track between the paddings, so the tap should give a progress between
		// 522 and 758 and gallery item 3.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.6f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
		// The player seek only happens once the service intent sent by the touch is delivered.
		Launch.deliver();
		int progress = bar.getProgress();
		assertTrue(progress > 522 && progress < 758);
		assertEquals(310000 * progress / 1000, player().getCurrentPositionRaw());
		assertEquals(3, EyesProActivity.gallery.getSelectedItemPosition());
	}

	@Test
	public void flingSelectsPictureAndSeeks() {
		long t = SystemClock.uptimeMillis();
		// A leftward fling from x 300 to 100 at -2000 moves one picture on, to item 1, which
		// should seek to progress 100, that is 310000 * 100 / 1000 = 31000 ms.
		EyesProActivity.gallery.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0), -2000, 0);
		Launch.deliver();
		assertEquals(1, EyesProActivity.gallery.getSelectedItemPosition());
		assertEquals(100, EyesProActivity.mySeekBar.getProgress());
		assertEquals(31000, player().getCurrentPositionRaw());
	}

	@Test
	public void trackEndPutsBackStartState() throws Exception {
		click(R.id.Play_Btn);
		// Seek bar and gallery are moved to the end first, so the reset to 0 after completion is
		// visible.
		EyesProActivity.mySeekBar.setProgress(999);
		EyesProActivity.gallery.setSelection(4);
		Launch.deliver();
		// The shadow fires completion as if the track had ended; progress must then stay at 0
		// through 1.5 s of real time.
		player().invokeCompletionListener();
		Launch.deliver();
		assertEquals(R.drawable.play_btn, playButton());
		assertFalse(EyesProActivity.Playing);
		assertEquals(0, EyesProActivity.mySeekBar.getProgress());
		assertEquals(0, EyesProActivity.gallery.getSelectedItemPosition());
		Thread.sleep(1500);
		assertEquals(0, EyesProActivity.mySeekBar.getProgress());
	}

	@Test
	public void quitPausesThenStopsService() throws Exception {
		click(R.id.Play_Btn);
		// The shadow is kept before Quit, since Quit ends the service and nulls Launch.service,
		// after which player() cannot be called.
		ShadowMediaPlayer player = player();
		click(R.id.Quit_Btn);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertNull(Launch.service);
		assertFalse(EyesProActivity.Playing);
		assertTrue(a.isFinishing());
		int progress = EyesProActivity.mySeekBar.getProgress();
		Thread.sleep(1500);
		assertEquals(progress, EyesProActivity.mySeekBar.getProgress());
	}

	@Test
	public void nextSectionNumBoundaries() {
		// Each row is {progress, expected next index, expected previous index}. 757 still counts
		// as the section starting at 522 (4 and 2) while 758 starts the next (5 and 3); 1000 gives
		// the same as 758, and 99 gives previous 0, the lowest index.
		int[][] cases = { { 99, 1, 0 }, { 100, 2, 0 }, { 312, 3, 1 }, { 522, 4, 2 }, { 757, 4, 2 },
				{ 758, 5, 3 }, { 1000, 5, 3 } };
		for (int[] c : cases) {
			EyesProActivity.mySeekBar.setProgress(c[0]);
			assertEquals(c[1], EyesProActivity.getNextSectionNum(true));
			assertEquals(c[2], EyesProActivity.getNextSectionNum(false));
		}
	}
}
