/*
 * Unit tests of ManagerCards on its own, at scale 1, so card rectangles are in layout units. The
 * board is shuffled on construction, so the helpers find slots by value: partner gives a face-down
 * card of the same rank, and stranger gives a card of another rank. The tests cover the board's
 * contents, the answers of selectCard and findCardAt, hints, the flip widths, rotation against
 * ManagerCharacter's memory, and a round trip through a Parcel.
 */
package jp.melnozo.memorycards00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerCardsTest {
	/**
	 * At scale 1, card rectangles are in layout units, as the coordinates below assume.
	 */
	private final ManagerCards cards = new ManagerCards(1);
	/**
	 * getCardIds returns the board's own array, so ids follows every change to the board.
	 */
	private final int[] ids = cards.getCardIds();

	/**
	 * Returns the first other face-down slot whose value differs by a multiple of 13, or -1 if
	 * there is none.
	 */
	private int partner(int slot) {
		for (int i = 0; i < 36; i++) {
			if (i != slot && (ids[i] - ids[slot]) % 13 == 0 && cards.getCardState(i) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Card states are ignored; the loop stops at the first slot of another rank.
	 */
	private int stranger(int slot) {
		int i = 0;
		while (i == slot || (ids[i] - ids[slot]) % 13 == 0) {
			i++;
		}
		return i;
	}

	@Test
	public void aNewBoardHoldsEighteenPairsFaceDown() {
		int[] sorted = ids.clone();
		java.util.Arrays.sort(sorted);
		for (int i = 0; i < 36; i++) {
			// Sorted values are four suits of ranks 1 to 9. For example, i = 9 gives 14 and i = 17
			// gives 22.
			assertEquals(i / 9 * 13 + i % 9 + 1, sorted[i]);
			assertEquals(0, cards.getCardState(i));
		}
		assertEquals(18, cards.getRemainingPairs());
		assertArrayEquals(new int[] {-1, -1}, cards.getSelections());
	}

	@Test
	public void selectCardAnswersFirstMissPairAndRefusesCardsUpOrTaken() {
		int a = 0;
		int c = stranger(a);
		assertEquals(1, cards.selectCard(a));
		// The card is already up, so selecting it again answers 0 and changes nothing.
		assertEquals(0, cards.selectCard(a));
		assertEquals(2, cards.selectCard(c));
		assertArrayEquals(new int[] {a, c}, cards.getSelections());
		cards.resetSelection();
		assertEquals(0, cards.getCardState(a));
		assertEquals(0, cards.getCardState(c));
		assertArrayEquals(new int[] {-1, -1}, cards.getSelections());

		int b = partner(a);
		assertEquals(1, cards.selectCard(b));
		// Taking b first and a second shows that the pair answer does not depend on order.
		assertEquals(3, cards.selectCard(a));
		cards.markSelectedMatched();
		assertEquals(3, cards.getCardState(a));
		assertEquals(0, cards.selectCard(a));
		assertEquals(17, cards.getRemainingPairs());
		assertFalse(cards.isCleared());
		for (int i = 0; i < 36; i++) {
			int j = partner(i);
			if (j != -1) {
				cards.selectCard(i);
				cards.selectCard(j);
				cards.markSelectedMatched();
			}
		}
		// The loop pairs off the remaining face-down cards, which leaves no pairs on the board.
		assertTrue(cards.isCleared());
	}

	@Test
	public void findCardAtHitsTheSlotUnderTheTouchAndPassesWhileLocked() {
		// slot 7 is column 1, row 1: x 84..156, y 204..276
		assertEquals(0, cards.findCardAt(120, 100));
		// x 82 falls in the gap between column 0 (x 4 to 76) and column 1 (x 84 to 156).
		assertEquals(0, cards.findCardAt(82, 240));
		assertEquals(1, cards.findCardAt(120, 240));
		assertArrayEquals(new int[] {7, -1}, cards.getFirstSelection());
		assertEquals(0, cards.findCardAt(120, 240));
		cards.resetFirstSelection();
		assertEquals(0, cards.getCardState(7));

		cards.lockInput();
		// While locked, a first card answers 5 but is still turned up and selected.
		assertEquals(5, cards.findCardAt(120, 240));
		assertEquals(1, cards.getCardState(7));
		cards.resetFirstSelection();
		cards.unlockInput();
		assertEquals(1, cards.findCardAt(120, 240));
	}

	@Test
	public void hintsTurnUpFiveFaceDownCardsUntilCleared() {
		int b = partner(0);
		cards.selectCard(0);
		cards.selectCard(b);
		cards.markSelectedMatched();
		// 34 cards are face down, so five hints are drawn from those; the taken pair is never
		// among them.
		int[] hints = cards.pickRandomCards();
		assertEquals(5, hints.length);
		assertArrayEquals(hints, cards.getOpenedCards()[0]);
		for (int i = 0; i < 5; i++) {
			assertTrue(hints[i] != 0 && hints[i] != b);
			assertEquals(1, cards.getCardState(hints[i]));
			assertEquals(ids[hints[i]], cards.getOpenedCards()[1][i]);
		}
		cards.clearHints();
		for (int i = 0; i < 36; i++) {
			assertEquals(i == 0 || i == b ? 3 : 0, cards.getCardState(i));
		}
	}

	@Test
	public void theFlipNarrowsTheCardJustTurnedUpAndEndsFull() {
		RectF full = new RectF(cards.getCardRectF(7));
		cards.selectCard(7);
		cards.flipPlayerCard(2);
		// The player's flip at step 2 of 4 gives |4 - 4| / 4 = 0, so the card has no width but
		// keeps its centre.
		assertEquals(0, cards.getCardRectF(7).width(), 0.001);
		assertEquals(full.centerX(), cards.getCardRectF(7).centerX(), 0.001);
		cards.flipPlayerCard(4);
		assertEquals(full, cards.getCardRectF(7));
		cards.selectCard(8);
		cards.flipComputerCard(1);
		// The computer's flip at step 1 of 6 gives |2 - 6| / 6 = 2/3, and 72 * 2/3 = 48.
		assertEquals(48, cards.getCardRectF(8).width(), 0.001);
		cards.flipComputerCard(6);
		assertEquals(72, cards.getCardRectF(8).width(), 0.001);
		// Only the card turned up last moves, so slot 7 stays full.
		assertEquals(full, cards.getCardRectF(7));
	}

	@Test
	public void rearrangeCardsMovesTheBoardAsShuffleMovesTheComputersMemory() {
		ManagerCharacter character = new ManagerCharacter();
		character.setDifficulty(1);
		int[] memory = AppDriver.field(character, "cards");
		int[] slots = new int[36];
		for (int i = 0; i < 36; i++) {
			slots[i] = i;
		}
		int b = partner(5);
		int taken = ids[5];
		int partner = ids[b];
		cards.selectCard(5);
		cards.selectCard(b);
		cards.markSelectedMatched();
		for (int turns = 1; turns <= 3; turns++) {
			for (int direction = 1; direction <= 2; direction++) {
				// The memory is given the whole board before each turn, so after shuffle it must
				// equal the rearranged ids.
				character.recordOpened(new int[][] {slots, ids.clone()});
				int[] settings = cards.getSettings();
				// getSettings returns the live array, so these writes choose the rotation.
				settings[0] = turns;
				settings[1] = direction;
				cards.rearrangeCards();
				character.shuffle(settings);
				assertArrayEquals(memory, cards.getCardIds());
				for (int i = 0; i < 36; i++) {
					// States move with their cards: wherever the taken pair lands, its two cards
					// stay 3.
					assertEquals(ids[i] == taken || ids[i] == partner ? 3 : 0, cards.getCardState(i));
				}
				// clearSettings installs a new array, so the next pass fetches it again.
				cards.clearSettings();
			}
		}
		// a quarter turn clockwise: slot 5 (bottom left) goes to slot 0 (top left)
		cards.resetBoard();
		// For direction 1 and i = 0, the source slot is 35 - 0 - 5 * 6 = 5.
		int corner = cards.getCardIds()[5];
		cards.getSettings()[0] = 1;
		cards.getSettings()[1] = 1;
		cards.rearrangeCards();
		assertEquals(corner, cards.getCardIds()[0]);
	}

	@Test
	public void aBoardReadBackFromAParcelStillDraws() {
		int b = partner(3);
		cards.selectCard(3);
		cards.selectCard(b);
		cards.markSelectedMatched();
		int c = stranger(3);
		cards.selectCard(c);
		Parcel parcel = Parcel.obtain();
		// Rectangles are not written to the Parcel; the Parcel constructor rebuilds them with
		// initRects.
		cards.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ManagerCards back = (ManagerCards) ManagerCards.CREATOR.createFromParcel(parcel);
		assertArrayEquals(ids, back.getCardIds());
		assertArrayEquals(cards.getCardStates(), back.getCardStates());
		assertArrayEquals(cards.getSelections(), back.getSelections());
		for (int i = 0; i < 36; i++) {
			assertEquals(cards.getCardRectF(i), back.getCardRectF(i));
			assertEquals(cards.getCardRect(i), back.getCardRect(i));
		}
		// c is still the first selection after the round trip, so its partner completes a pair.
		assertEquals(3, back.selectCard(partner(c)));
	}
}
