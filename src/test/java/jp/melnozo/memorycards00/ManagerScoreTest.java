/*
 * Checks ManagerScore's end-of-game totals for a sweep, a win, a draw and a loss, and how a final
 * score enters the five-place ranking. The play helper resets the score before each case, so no
 * counts carry over from the case before.
 */
package jp.melnozo.memorycards00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerScoreTest {
	private final ManagerScore score = new ManagerScore();

	private void play(int level, int flips, int matches, int computerPairs, int misses) {
		score.reset();
		score.setDifficulty(level);
		for (int i = 0; i < flips; i++) {
			score.countFlip();
		}
		for (int i = 0; i < matches; i++) {
			score.recordMatch();
		}
		for (int i = 0; i < computerPairs; i++) {
			score.addComputerPair();
		}
		for (int i = 0; i < misses; i++) {
			score.recordMiss();
		}
		score.finalizeScore();
	}

	@Test
	public void finalizeScoreGivesEachOutcomeItsBonusOnce() {
		// every pair: a fixed score by level
		play(2, 30, 18, 0, 5);
		assertEquals(50000, score.getScore());
		// more pairs than the computer: 10000 + 8 * 200 * 3, combo 1500 + 1650, one miss
		play(3, 12, 2, 1, 1);
		assertEquals(1, score.getPerformanceLevel());
		assertEquals(10000 + 4800 + 3150 - 100, score.getScore());
		// A second finalizeScore must still give 17850, so the bonuses are added once per game.
		score.finalizeScore();
		assertEquals(17850, score.getScore());
		// a draw: 5000 + 10 * 200 * 2 / 2, combo 1000
		play(2, 10, 1, 1, 0);
		assertEquals(8000, score.getScore());
		// a loss: combo less penalty alone
		play(1, 10, 1, 2, 1);
		assertEquals(3, score.getPerformanceLevel());
		assertEquals(400, score.getScore());
	}

	@Test
	public void updateRankingEntersAHigherScoreInOrderAndNotOneEqualToTheLowest() {
		// The activity is built first so that recordResult can seed the ranking that updateRanking
		// is checked against.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.recordResult(new int[] {9000, 8500, 8000, 7500, 400});
		play(2, 10, 1, 1, 0);
		// 8000 ties an entry and still goes in beside it, pushing 400 out.
		assertArrayEquals(new int[] {9000, 8500, 8000, 8000, 7500}, score.updateRanking());
		assertTrue(score.isNewRecord());

		play(1, 10, 1, 2, 1);
		// A 400 equal to the lowest entry is left out, and the expected list is the seeded one,
		// not the previous call's result.
		assertArrayEquals(new int[] {9000, 8500, 8000, 7500, 400}, score.updateRanking());
		assertFalse(score.isNewRecord());
	}
}
