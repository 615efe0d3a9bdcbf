/*
 * Plays whole games through AppDriver on a Robolectric MainActivity whose GameView draws onto a
 * TestSurface. Each test taps the screen as a player would, then waits for a loop state before
 * checking. The checks cover both the model (card states, score counts and the computer's memory,
 * read by reflection from its "cards" field) and pixels of the drawn screen or star bar compared
 * with the source images. The board is shuffled at random, so the tests look up pairs by value
 * rather than by fixed slots.
 */
package jp.melnozo.memorycards00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Games at a level through MainActivity, as a player touches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSurface.class)
public class GamePlayTest {
	@Test
	public void theHintsShowAndHideAndTheComputerRemembersThem() {
		AppDriver app = new AppDriver().start();
		// The EASY button, but the wait is for 221 rather than 102, which catches the board while
		// the five cards are up.
		app.tap(107, 462).waitFor(221).drawn();
		ManagerCards cards = app.game().getManagerCards();
		int[] ids = cards.getCardIds();
		int[] hints = new int[36];
		int shown = 0;
		for (int i = 0; i < 36; i++) {
			if (cards.getCardState(i) == 1) {
				hints[shown++] = i;
			}
		}
		assertEquals(5, shown);
		int v = ids[hints[0]];
		// The middle of the card's face in the cards image is column (v - 1) % 13 and row (v - 1)
		// / 13 of 72-unit cells, plus 36. For example, v = 15 gives (108, 108).
		assertTrue(app.shows(R.drawable.cards, (v - 1) % 13 * 72 + 36, (v - 1) / 13 * 72 + 36,
				(int) cards.getCardRectF(hints[0]).centerX(), (int) cards.getCardRectF(hints[0]).centerY()));

		app.waitFor(102);
		// The array read here is the computer's memory, indexed by slot.
		int[] memory = AppDriver.field(app.game().getManagerCharacter(), "cards");
		for (int i = 0; i < 36; i++) {
			assertEquals(0, cards.getCardState(i));
		}
		for (int i = 0; i < 5; i++) {
			// Each hint's value is remembered at its own slot.
			assertEquals(ids[hints[i]], memory[hints[i]]);
		}
		app.stop();
	}

	@Test
	public void aPairByTouchScoresAStarAndKeepsTheTurn() {
		AppDriver app = new AppDriver().start().play(0);
		ManagerCards cards = app.game().getManagerCards();
		int[] ids = cards.getCardIds();
		int[] memory = AppDriver.field(app.game().getManagerCharacter(), "cards");
		// a pair's first slot a multiple of 4, so the computer's memory turns back in place
		int[] pair = null;
		// The outer loop stops at the first slot with a partner, and the inner loop keeps the last
		// face-down partner it finds.
		for (int i = 0; i < 36 && pair == null; i += 4) {
			for (int j = 0; j < 36; j++) {
				if (j != i && (ids[i] - ids[j]) % 13 == 0 && cards.getCardState(j) == 0) {
					pair = new int[] {i, j};
				}
			}
		}
		app.tapSlot(pair[0]);
		app.waitFor(103);
		// The first card is remembered as soon as it is turned up.
		assertEquals(ids[pair[0]], memory[pair[0]]);
		app.tapSlot(pair[1]);
		app.waitFor(102).idle();

		assertEquals(1, app.game().getManagerScore().getMatchedPairs());
		assertEquals(1, app.game().getManagerScore().getFlipCount());
		assertEquals(3, cards.getCardState(pair[0]));
		assertEquals(3, cards.getCardState(pair[1]));
		// A taken pair is cleared from the computer's memory.
		assertEquals(0, memory[pair[0]]);
		assertEquals(0, memory[pair[1]]);
		// The star bar is drawn off screen at 480 x 94; a star at x 103 but none at x 129 means
		// exactly one star is shown.
		Bitmap bar = Bitmap.createBitmap(480, 94, Bitmap.Config.ARGB_8888);
		app.activity().menuView.draw(new Canvas(bar));
		Bitmap star = BitmapFactory.decodeResource(app.activity().getResources(), R.drawable.star);
		assertTrue(AppDriver.close(star.getPixel(13, 13), bar.getPixel(103, 39)));
		assertFalse(AppDriver.close(star.getPixel(13, 13), bar.getPixel(129, 39)));
		app.stop();
	}

	@Test
	public void aMissHandsTheTurnToTheComputerWhichPlaysAndHandsItBack() {
		AppDriver app = new AppDriver().start().play(0);
		int[] ids = app.game().getManagerCards().getCardIds();
		int other = 1;
		// Finds the first face-down slot whose value does not pair with slot 0, so the second tap
		// is sure to miss.
		while ((ids[other] - ids[0]) % 13 == 0 || app.game().getManagerCards().getCardState(other) != 0) {
			other++;
		}
		app.tapSlot(0);
		app.waitFor(103);
		app.tapSlot(other);
		app.waitFor(102);
		// seen holds every state passed through while waiting, so it proves the computer's states
		// ran.
		assertTrue(app.seen.toString(), app.seen.contains(211));
		assertTrue(app.seen.toString(), app.seen.contains(142) || app.seen.contains(140));
		assertEquals(2, app.game().getManagerScore().getFlipCount());
		assertEquals(0, app.game().getManagerScore().getMatchedPairs());
		app.stop();
	}

	private static void clearTheBoard(AppDriver app) {
		for (int i = 0; i < 18; i++) {
			int[] pair = app.findPair();
			app.tapSlot(pair[0]);
			app.waitFor(103);
			app.tapSlot(pair[1]);
			// After the eighteenth pair the loop goes to 250 instead of back to 102.
			app.waitFor(i < 17 ? 102 : 250);
		}
		app.drawn().idle();
	}

	@Test
	public void aWholeGameEndsOnTheScoreScreenAndIsRankedThenRetryAndTitle() {
		AppDriver app = new AppDriver().start().play(0);
		clearTheBoard(app);
		// every pair on EASY: 30000, stored as the best score
		assertEquals(30000, app.game().getManagerScore().getScore());
		assertArrayEquals(new int[] {30000, 0, 0, 0, 0}, app.activity().loadScores());
		assertArrayEquals(new int[] {30000, 0, 0, 0, 0}, app.activity().getRanking());
		// Checks the score screen, the rank-in mark and that the banner is back.
		assertTrue(app.shows(R.drawable.score_win, 240, 60, 240, 180));
		assertTrue(app.shows(R.drawable.rankin, 83, 15, 123, 263));
		assertEquals(0, app.activity().viewFlipper.getDisplayedChild());

		int[] before = app.game().getManagerCards().getCardIds().clone();
		// The retry button starts a new shuffled board, passing through state 16, with the star
		// bar shown again.
		app.tap(149, 456).waitFor(102).idle();
		assertTrue(app.seen.contains(16));
		assertFalse(java.util.Arrays.equals(before, app.game().getManagerCards().getCardIds()));
		assertEquals(0, app.game().getManagerScore().getMatchedPairs());
		assertEquals(1, app.activity().viewFlipper.getDisplayedChild());

		clearTheBoard(app);
		// The other button on the score screen returns to the title.
		app.tap(331, 456).waitFor(10).drawn();
		assertTrue(app.showsTitle());
		app.stop();
	}
}
