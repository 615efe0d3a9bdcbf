/*
 * Checks the computer opponent's memory: how recordOpened fills the remembered ids and sighting
 * counts, how hints and clearMatched change them, and that a remembered pair is picked first.
 */
package jp.melnozo.memorycards00;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerCharacterTest {
	private final ManagerCharacter character = new ManagerCharacter();
	/**
	 * Both arrays are fetched once and read after each call, so the tests rely on getting the
	 * object's own arrays.
	 */
	private final int[] memory = AppDriver.field(character, "cards");
	private final int[] counts = AppDriver.field(character, "flipCounts");

	@Test
	public void recordOpenedCountsSightsAndKnowsHints() {
		character.recordOpened(new int[][] {{6}, {2}});
		character.incrementFlipCounts();
		character.incrementFlipCounts();
		assertEquals(3, counts[6]);
		character.recordOpened(new int[][] {{6}, {2}});
		assertEquals(1, counts[6]);

		character.recordOpened(new int[][] {{4}, {17}});
		assertEquals(17, memory[4]);
		assertEquals(1, counts[4]);
		character.recordOpened(new int[][] {{4}, {17}});
		assertEquals(5, counts[4]);

		// five or more at once are hints
		character.recordOpened(new int[][] {{1, 2, 3, 4, 5}, {30, 31, 32, 17, 33}});
		// The batch of five puts card 1 at 100, while card 4, already seen, keeps its 5.
		assertEquals(100, counts[1]);
		assertEquals(5, counts[4]);
		character.recordOpened(new int[][] {{1}, {30}});
		assertEquals(100, counts[1]);

		character.clearMatched(new int[][] {{1, 4}});
		assertEquals(0, memory[1] + memory[4] + counts[1] + counts[4]);
	}

	@Test
	public void aRememberedPairIsPickedFirst() {
		ManagerCards cards = new ManagerCards(1);
		int[] ids = cards.getCardIds();
		int a = 1;
		int b = a + 1;
		// A negative difference such as -13 also leaves 0, so b's id may be lower than a's.
		while ((ids[b] - ids[a]) % 13 != 0) {
			b++;
		}
		// The stranger must not pair with a: if a+1 does, then b is a+1 and index 35 is used
		// instead.
		int stranger = (ids[a + 1] - ids[a]) % 13 == 0 ? 35 : a + 1;
		character.setDifficulty(3);
		character.recordOpened(new int[][] {{stranger}, {ids[stranger]}});
		character.recordOpened(new int[][] {{b}, {ids[b]}});
		character.recordOpened(new int[][] {{a}, {ids[a]}});

		int first = character.pickPairedCard(ids, cards.getCardStates());
		assertEquals(a, first);
		cards.selectCard(first);
		assertEquals(b, character.pickSecondCard(cards.getCardStates(), 0));
	}
}
