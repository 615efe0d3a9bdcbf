/*
 * Tests the activity's screens and lifecycle under Robolectric with the TestSurface shadow: the
 * title, the sound toggle stored across a restart, ranking and help pages, the retire and exit
 * dialogs, the back key, and recreation from a parcelled Bundle. Each test starts the game loop
 * with AppDriver.start and stops it at the end, because the loop keeps running otherwise. Screen
 * checks compare one pixel of the shown drawable with the same or a shifted point on the surface.
 */
package jp.melnozo.memorycards00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSurface.class)
public class MainActivityTest {
	@Test
	public void startsOnTitleAndDrawsIt() {
		AppDriver app = new AppDriver().start();
		try {
			// the EASY button of the title and the MENU button of its header; the banner below
			assertTrue(app.showsTitle());
			assertTrue(app.shows(R.drawable.title_top, 129, 52, 129, 52));
			// At the title the flipper shows child 0, the banner.
			assertEquals(0, app.activity().viewFlipper.getDisplayedChild());
		} finally {
			app.stop();
		}
	}

	@Test
	public void soundTogglesAndTheModeSurvivesARestart() {
		AppDriver app = new AppDriver().start();
		assertEquals(1, app.activity().getSoundMode());
		// The header point (352, 52) toggles sound; drawn() waits until the new mark is painted.
		app.tap(352, 52).drawn();
		assertEquals(0, app.activity().getSoundMode());
		assertTrue(app.shows(R.drawable.sound_mark, 10, 32, 330, 52));
		app.stop();
		// Ends the first activity fully, so the second one has to read the mode back from
		// preferences.
		app.controller.pause().stop().destroy();

		AppDriver again = new AppDriver().start();
		assertEquals(0, again.activity().getSoundMode());
		again.tap(352, 52).drawn();
		assertEquals(1, again.activity().getSoundMode());
		// With sound back on, the header again matches title_top where the sound mark was drawn.
		assertTrue(again.shows(R.drawable.title_top, 330, 52, 330, 52));
		again.stop();
	}

	/** The left end of the white text in a row of the screen, or Integer.MAX_VALUE. */
	private static int textStart(Bitmap screen, int top, int bottom) {
		// Scans columns left to right and returns the first with an opaque white pixel in rows top
		// to bottom - 1. For example, text whose left edge is at x 300 in that band gives 300.
		for (int x = 0; x < 480; x++) {
			for (int y = top; y < bottom; y++) {
				if (screen.getPixel(x, y) == 0xffffffff) {
					return x;
				}
			}
		}
		return Integer.MAX_VALUE;
	}

	@Test
	public void rankingShowsTheStoredScoresAndCloses() {
		// commit() writes at once, so MainActivity.loadScores sees the "score0" and "score1" keys
		// in onCreate.
		RuntimeEnvironment.getApplication().getSharedPreferences("memorycards", 0).edit()
				.putInt("score0", 1234567).putInt("score1", 800).commit();
		AppDriver app = new AppDriver().start();
		// (278, 52) opens the ranking page, state 20.
		app.tap(278, 52).waitFor(20).drawn();
		assertArrayEquals(new int[] {1234567, 800, 0, 0, 0}, app.activity().getRanking());
		// rows right-aligned at x 410 with baselines 64 apart from y 288: the longest row starts
		// furthest left
		Bitmap screen = app.surface().screen();
		// Each band spans 26 units above to 4 units below a baseline. The baselines are 288, 352
		// and the fifth at 288 + 4 * 64 = 544.
		int first = textStart(screen, 262, 292);
		int second = textStart(screen, 326, 356);
		int last = textStart(screen, 518, 548);
		// 1234567 is wider than 800, which is wider than 0, so each row starts further right, and
		// all end at 410.
		assertTrue(first + " " + second + " " + last, first < second && second < last && last < 410);
		assertTrue(app.shows(R.drawable.ranking, 428, 52, 428, 172));

		app.tap(428, 172).waitFor(10).drawn();
		assertTrue(app.showsTitle());
		app.stop();
	}

	@Test
	public void helpShowsTheManualAndCloses() {
		AppDriver app = new AppDriver().start();
		app.tap(426, 52).waitFor(21).drawn();
		assertTrue(app.shows(R.drawable.manual, 428, 52, 428, 172));
		app.tap(428, 172).waitFor(10).drawn();
		assertTrue(app.showsTitle());
		app.stop();
	}

	@Test
	public void retireAsksAndYesReturnsToTheTitleWithTheBanner() {
		AppDriver app = new AppDriver().start().play(0);
		app.idle();
		assertEquals(1, app.activity().viewFlipper.getDisplayedChild());

		// The tap goes to the star bar itself rather than the game view; the dialog checked next
		// is the one it raises.
		AppDriver.tap(app.activity().menuView, 400, 47);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor(10).drawn().idle();
		assertEquals(0, app.activity().viewFlipper.getDisplayedChild());
		assertTrue(app.showsTitle());
		app.stop();
	}

	@Test
	public void menuAsksAndYesEndsTheProcess() {
		AppDriver app = new AppDriver().start();
		app.tap(129, 52);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The process must still be alive before yes is pressed, so the kill comes from the
		// dialog.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		app.stop();
	}

	@Test
	public void backEndsTheProcess() {
		AppDriver app = new AppDriver().start();
		app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		app.stop();
	}

	@Test
	public void theGameSurvivesRecreateInPlay() {
		// Index 1 is NORMAL, which the score manager stores as difficulty 2, as asserted after the
		// restart.
		AppDriver app = new AppDriver().start().play(1);
		int[] pair = app.findPair();
		app.tapSlot(pair[0]);
		app.waitFor(103);
		app.tapSlot(pair[1]);
		app.waitFor(102);
		int[] next = app.findPair();
		app.tapSlot(next[0]);
		app.waitFor(103);
		// Clones, because the getters return the live arrays, which the restart would replace.
		int[] ids = app.game().getManagerCards().getCardIds().clone();
		int[] states = app.game().getManagerCards().getCardStates().clone();
		int[] memory = AppDriver.field(app.game().getManagerCharacter(), "cards").clone();
		assertEquals(ids[next[0]], memory[next[0]]);

		// Android ends the app in the background and keeps its state as a Parcel
		app.controller.pause().stop();
		// The Bundle goes through a real Parcel, so every Parcelable in it must write and read
		// itself back.
		Bundle saved = new Bundle();
		app.controller.saveInstanceState(saved);
		app.stop();
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(saved);
		parcel.setDataPosition(0);
		// The app's class loader is needed to find the CREATORs of the game's Parcelables.
		Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
		parcel.recycle();

		AppDriver again = new AppDriver(restored);
		// The state is restored in onCreate, before any surface exists.
		assertEquals(103, again.game().getState());
		assertEquals(2, again.game().getManagerScore().getDifficulty());
		assertEquals(1, again.game().getManagerScore().getMatchedPairs());
		assertEquals(1, again.game().getManagerScore().getFlipCount());
		assertArrayEquals(ids, again.game().getManagerCards().getCardIds());
		assertArrayEquals(states, again.game().getManagerCards().getCardStates());
		assertArrayEquals(memory, AppDriver.field(again.game().getManagerCharacter(), "cards"));
		assertEquals(1, again.activity().viewFlipper.getDisplayedChild());

		// The surface is created only now, so the restored board is what gets drawn.
		again.surface().create();
		again.drawn();
		assertTrue(again.shows(R.drawable.header_normal, 20, 20, 20, 20));
		RectF faceDown = again.game().getManagerCards().getCardRectF(again.findPair()[0]);
		assertTrue(again.shows(R.drawable.cards_back, 36, 2, (int) faceDown.centerX(), (int) faceDown.top + 2));
		// Completes the pair whose first card was up before the restart.
		again.tapSlot(next[1]);
		again.waitFor(102);
		assertEquals(2, again.game().getManagerScore().getMatchedPairs());
		again.stop();
	}
}
