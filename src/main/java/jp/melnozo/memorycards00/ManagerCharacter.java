/*
 * Computer opponent for the card game: it keeps a per-slot memory of seen card values in cards,
 * where 0 means unknown, and an age for each in flipCounts, and makes the difficulty-dependent
 * bonus rolls. recordOpened and clearMatched update the memory, incrementFlipCounts ages it,
 * expireCards and removeRandomCards forget entries at random, and shuffle rotates it with the
 * board. pickPairedCard chooses a card and stores its value in selected, which pickSecondCard then
 * tries to pair, so they are called in that order. rollTurnBonus resets phase and must run before
 * rollSingleBonus or rollPairBonus, which only roll in phase 2.
 */
package jp.melnozo.memorycards00;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

/*------------------------------*
 * キャラクター制御クラス
 *------------------------------*/
public class ManagerCharacter implements Parcelable {
	/* field */
	
	/* 難易度 */
	private int difficulty; // 1,2,3
	
	/* 前報のめくり札 */
	private int selected;
	
	/* 成算ボーナス */
	private int result;
	
	/* ボーナス判定の状態 */
	private int phase;
	
	/* 札枚数 */
	private final int cardCount = 36;
	
	/* 記憶中の札 */
	private int[] cards = new int[cardCount];
	
	/* 表示回数カウンタ */
	private int[] flipCounts = new int[cardCount];
	
	/* constructor */
	ManagerCharacter() {
		// difficulty starts at 0 here, and every difficulty switch treats 0 as its default, so
		// rolls and random forgetting do nothing until setDifficulty is called.
		super();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; createIntArray rebuilds each
	 * array at its written length.
	 */
	ManagerCharacter(Parcel src) {
		super();
		difficulty = src.readInt();
		selected = src.readInt();
		result = src.readInt();
		phase = src.readInt();
		cards = src.createIntArray();
		flipCounts = src.createIntArray();
	}
	
	/* method */
	private int randomInt(int max) {
		// The unsigned shift drops the sign bit, giving 0 to 2^31-1, so the remainder lies in
		// 0..max-1 and max must be positive. Callers add 1 to randomInt(10000) to get 1..10000, so
		// evaluation > 8000 succeeds 2000 times in 10000, i.e. 20%.
		return (new Random().nextInt() >>> 1) % max;
	}
	/**
	 * Called at the end of shuffle; forgets each slot independently, and none at all on level 1.
	 */
	private void removeRandomCards() {
		int percentage = 0;
		
		switch (difficulty) {
		case 1:
			break;
		case 2:
			// A slot is forgotten when a 1..10000 roll exceeds the threshold: 50% on level 2 here
			// and 25% on level 3 with 7500.
			percentage = 5000;
			for (int i = 0; i < cardCount; i++) {
				int evaluation = randomInt(10000) + 1;
				if (evaluation > percentage) {
					clearCard(i);
				}
			}
			break;
		case 3:
			percentage = 7500;
			for (int i = 0; i < cardCount; i++) {
				int evaluation = randomInt(10000) + 1;
				if (evaluation > percentage) {
					clearCard(i);
				}
			}
		default:
			break;
		}
	}
	/**
	 * Rolls only in phase 2 and when opening[1] is at most 1: result 1 with 20% odds on level 2
	 * and 40% on level 3, and phase becomes 1, so rollPairBonus cannot fire until rollTurnBonus
	 * runs again.
	 */
	public int rollSingleBonus(int[] opening) {
		int percentage = 0;
		
		// result is cleared on every call, so getResult reports only the latest roll, 0 when none
		// succeeded.
		result = 0;
		if (phase == 2 && opening[1] <= 1) {
			int evaluation = randomInt(10000) + 1;
			switch (difficulty) {
			case 1:
				break;
			case 2:
				percentage = 8000;
				if (evaluation > percentage) {
					phase = 1;
					result = 1;
				}
				break;
			case 3:
				percentage = 6000;
				if (evaluation > percentage) {
					phase = 1;
					result = 1;
				}
			default:
				break;
			}
		}
		
		return result;
	}
	/**
	 * Chooses the second card to flip. On levels 1 and 2, with a computer streak of 2 or more, the
	 * memory search is skipped and the pick is random.
	 */
	public int pickSecondCard(int[] cardStates, int computerStreak) {
		boolean randomPick = false;
		int position = 0;
		boolean loop = true;
		int look = 0;
		
		switch (difficulty) {
		case 1:
			if (computerStreak >= 2) {
				randomPick = true;
			}
			break;
		case 2:
			if (computerStreak >= 2) {
				randomPick = true;
			}
			break;
		case 3:
			break;
		}
		// The memory search takes the lowest slot whose remembered value pairs with selected and
		// whose state allows picking.
		if (!randomPick) {
			for (int i = 0; i < cardCount; i++) {
				if (cards[i] != 0) {
					// Looks for a remembered card whose value differs from selected by 13, 26 or
					// 39. Only slots whose state is 0 or 2 may be picked.
					if ((selected + 13 == cards[i]) || (selected + 26 == cards[i])
					|| (selected + 39 == cards[i]) || (selected - 13 == cards[i])
					|| (selected - 26 == cards[i]) || (selected - 39 == cards[i])) {
						if (cardStates[i] == 0 || cardStates[i] == 2) {
							position = i;
							break;
						}
					}
				}
			}
		}// mover
		// 0 doubles as "nothing found", so a remembered match at slot 0 leads to a random pick
		// just like no match.
		if (position == 0) {
			// Up to 50 random draws favour pickable slots with age 0 (not remembered) or 3; after
			// 50 misses the unbiased loop below takes over.
			while (loop) {
				int tmp = randomInt(cardCount);
				look++;
				
				if (flipCounts[tmp] == 0 || flipCounts[tmp] == 3) {
					if (cardStates[tmp] == 0 || cardStates[tmp] == 2) {
						loop = false;
						position = tmp;
					}
				}
				if (look >= 50) {
					break;
				}
			}
			// The fallback accepts any pickable slot and loops until one is found, so at least one
			// card state must be 0 or 2.
			if (loop) {
				while (loop) {
					int tmp = randomInt(cardCount);
					if (cardStates[tmp] == 0 || cardStates[tmp] == 2) {
						loop = false;
						position = tmp;
					}
				}
			}// rand check
		}// picker
		
		return position;
	}
	/**
	 * Prefers a remembered same-value pair, else picks at random. The chosen card's value is kept
	 * in selected for the next pickSecondCard.
	 */
	public int pickPairedCard(int[] cardIds, int[] cardStates) {
		// Collects remembered values whose slots are pickable (state 0 or 2); store holds values,
		// not slot indexes.
		int[] store = new int[cardCount];
		int count = 0;
		for (int i = 0; i < cardCount; i++) {
			if (cards[i] != 0) {
				if (cardStates[i] == 0 || cardStates[i] == 2) {
					store[count] = cards[i];
					count++;
				}
			}
		}// list enum
		int position = 0;
		// Finds the first stored value with a later partner differing by 13, 26 or 39; e.g. store
		// [5, 7, 18] stops at 5 because 18 - 5 = 13.
		search:
		for (int i = 0; i < count; i++) {
			position = store[i];
			for (int j = i + 1; j < count; j++) {
				if ((position + 13 == store[j]) || (position + 26 == store[j]) || (position + 39 == store[j])
				|| (position - 13 == store[j]) || (position - 26 == store[j]) || (position - 39 == store[j])) {
					break search;
				}
			}
			// Clearing position when no partner exists leaves it 0 after the loop, which the check
			// below reads as no pair; stored values are never 0, so this cannot clash with a real
			// value.
			position = 0;
		}// paired mover
		// Maps the paired value back to the first slot whose remembered value equals it.
		if (position != 0) {
			int paired = position;
			for (int i = 0; i < cardCount; i++) {
				if (paired == cards[i]) {
					position = i;
					break;
				}
			}
		}// pair exists
		else {
			boolean loop = true;
			int look = 0;
			while (loop) {
				int tmp = randomInt(cardCount);
				look++;
				
				if (flipCounts[tmp] == 0 || flipCounts[tmp] == 3) {
					if (cardStates[tmp] == 0 || cardStates[tmp] == 2) {
						loop = false;
						position = tmp;
					}
				}
				if (look >= 50) {
					break;
				}
			}
			if (loop) {
				while (loop) {
					int tmp = randomInt(cardCount);
					if (cardStates[tmp] == 0 || cardStates[tmp] == 2) {
						loop = false;
						position = tmp;
					}
				}
			}// rand check
		}// rand picked
		// The value comes from cardIds, the real card at the chosen slot, not from memory, so
		// pickSecondCard pairs against what was actually flipped.
		selected = cardIds[position];
		return position;
	}
	/**
	 * Resets phase to 0, then rolls once. Only a roll ending in phase 2 lets rollSingleBonus and
	 * rollPairBonus roll later. For example, on level 2 with playerProgress[0] ahead: 10% gives
	 * result 4, 18% result 2, and 72% phase 2.
	 */
	public int rollTurnBonus(int[] playerProgress, int[] computerProgress, int flipCount) {
		int percentage = 0;
		
		result = 0;
		// Resetting phase here each turn is what gates the later rolls; without it a phase 2 left
		// from the previous turn would still allow them.
		phase = 0;
		int evaluation = randomInt(10000) + 1;
		switch (difficulty) {
		case 1:
			break;
		case 2: 
			if (playerProgress[0] > computerProgress[0]) {
				percentage = 9000;
				if (evaluation > percentage) {
					phase = 1;
					result = 4;
				}
				else if (evaluation > 7200) {
					phase = 1;
					result = 2;
				}
				else {
					phase = 2;
				}
			}
			else if (playerProgress[0] == computerProgress[0]) {
				// Level 2 tied above 0: 10% result 2, 15% result 4 (rolls 7501..9000), 75% phase
				// 2.
				if (playerProgress[0] > 0) {
					percentage = 9000;
					if (evaluation > percentage) {
						phase = 1;
						result = 2;
					}
					else if (evaluation > 7500) {
						phase = 1;
						result = 4;
					}
					else {
						phase = 2;
					}
				}
				else {
					// Level 2 tied at 0 pairs: 15% result 4, otherwise phase 2.
					percentage = 8500;
					if (evaluation > percentage) {
						phase = 1;
						result = 4;
					}
					else {
						phase = 2;
					}
				}
			}
			else {
				// Level 2 with the player behind: 10% result 4; otherwise phase stays 0, so no
				// further rolls this turn.
				percentage = 9000;
				if (evaluation > percentage) {
					phase = 1;
					result = 4;
				}
			}
			break;
		case 3:
			// On level 3 in the player's first turn, a player at 0 always gets result 4.
			// Otherwise no roll is made and phase stays 0.
			switch (flipCount) {
			case 1:
				if (playerProgress[0] == 0) {
					result = 4;
					phase = 1;
				}
				break;
			default:
				// Level 3 ahead: 15% result 4, 20% result 2, 65% phase 2. Tied above 0: 15% result
				// 2, 15% result 4, 70% phase 2. Tied at 0: 30% result 4, else phase 2. Behind: 15%
				// result 4, else phase 0.
				if (playerProgress[0] > computerProgress[0]) {
					percentage = 8500;
					if (evaluation > percentage) {
						phase = 1;
						result = 4;
					}
					else if (evaluation > 6500) {
						phase = 1;
						result = 2;
					}
					else {
						phase = 2;
					}
				}
				else if (playerProgress[0] == computerProgress[0]) {
					if (playerProgress[0] > 0) {
						percentage = 8500;
						if (evaluation > percentage) {
							phase = 1;
							result = 2;
						}
						else if (evaluation > 7000) {
							phase = 1;
							result = 4;
						}
						else {
							phase = 2;
						}
					}
					else {
						percentage = 7000;
						if (evaluation > percentage) {
							phase = 1;
							result = 4;
						}
						else {
							phase = 2;
						}
					}
				}
				else {
					percentage = 8500;
					if (evaluation > percentage) {
						phase = 1;
						result = 4;
					}
				}
				break;
			}
			break;
		default:
			break;
		}
		
		return result;
	}
	/**
	 * Clears memory and roll state for a new game; difficulty is kept.
	 */
	public void reset() {
		for (int i = 0; i < cardCount; i++) {
			cards[i] = 0;
			flipCounts[i] = 0;
		}
		
		selected = 0;
		
		result = 0;
		
		phase = 0;
	}
	public void setDifficulty(int level) {
		difficulty = level;
	}
	/**
	 * list[0] holds slot indexes and list[1] the values shown there, in matching order. Ages move
	 * as: 0 to 1, or to 100 when 5 or more cards arrive in one call; 1, 2 or 5 to 5; 3 or 4 back
	 * to 1; 100 unchanged; any other age up by one. E.g. a card seen (1), aged once by
	 * incrementFlipCounts (2), then seen again becomes 5.
	 */
	public void recordOpened(int[][] list) {
		int count = list[0].length;
		for (int i = 0; i < count; i++) {
			cards[list[0][i]] = list[1][i];
			switch (flipCounts[list[0][i]]) {
			case 0:
				if (count >= 5) {
					flipCounts[list[0][i]] = 100;
				}
				else {
					flipCounts[list[0][i]] = 1;
				}
				break;
			case 1:
			case 2:
			case 5:
				flipCounts[list[0][i]] = 5;
				break;
			case 3:
			case 4:
				flipCounts[list[0][i]] = 1;
				break;
			case 100:
				break;
			default:
				flipCounts[list[0][i]]++;
				break;
			}
		}
	}
	public int getResult() {
		return result;
	}
	/**
	 * Rolls only in phase 2, when playerProgress[0] is not below computerProgress[0] and a pair
	 * remains. On level 3 the odds are 60% for playerProgress[1] other than 1 or 2, 20% for 1 and
	 * 30% for 2.
	 */
	public int rollPairBonus(int[] playerProgress, int[] computerProgress, int restPairs) {
		int percentage = 0;
		
		result = 0;
		// Phase 0 or 1 means no roll.
		if (phase == 2) {
			if (!(playerProgress[0] < computerProgress[0])) {
				if (restPairs >= 1) {
					int evaluation = randomInt(10000) + 1;
					switch (difficulty) {
					case 1:
						break;
					case 2:
						// Level 2 odds of result 3: 40% by default, 10% when playerProgress[1] is
						// 1 and 20% when it is 2; default written first still matches only other
						// values.
						switch (playerProgress[1]) {
						default:
							percentage = 6000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						case 1:
							percentage = 9000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						case 2:
							percentage = 8000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						}
						break;
					case 3:
						switch (playerProgress[1]) {
						default:
							percentage = 4000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						case 1:
							percentage = 8000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						case 2:
							percentage = 7000;
							if (evaluation > percentage) {
								phase = 1;
								result = 3;
							}
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		}
		
		return result;
	}
	/**
	 * Zeroing both value and age makes the slot unknown to the pickers and skipped by aging and
	 * expiry.
	 */
	public void clearCard(int position) {
		cards[position] = 0;
		flipCounts[position] = 0;
	}
	/**
	 * order[0] is the number of quarter turns applied to the remembered 6x6 grid, with slot =
	 * row*6 + column, and order[1] == 1 selects the left turn, any other value the right; random
	 * forgetting follows even when order[0] is 0.
	 */
	public void shuffle(int[] order) {
		int[] cards2 = new int[cardCount];
		int[] flipCounts2 = new int[cardCount];
		for (int i = 0; i < order[0]; i++) {
			if (order[1] == 1) {
				int count = 0;
				for (int j = 0; j < 6; j++) {
					for (int k = 0; k < 6; k++) {
						// Left turn: new slot j*6+k takes old slot 5 - j + 6k, so new slot 0 comes
						// from old slot 5.
						int from = 35 - j - (5 - k) * 6;
						cards2[count] = cards[from];
						flipCounts2[count] = flipCounts[from];
						count++;
					}
				}
			}// left
			else {
				int count = 0;
				for (int j = 0; j < 6; j++) {
					for (int k = 0; k < 6; k++) {
						// Right turn: new slot j*6+k takes old slot (5-k)*6 + j, so new slot 0
						// comes from old slot 30.
						int from = 30 + j - k * 6;
						cards2[count] = cards[from];
						flipCounts2[count] = flipCounts[from];
						count++;
					}
				}
			}// right
			// Copying back before the next pass is needed because each pass reads from cards and
			// flipCounts.
			for (int j = 0; j < cardCount; j++) {
				cards[j] = cards2[j];
				flipCounts[j] = flipCounts2[j];
			}
		}// number of shuffles
		removeRandomCards();
	}
	/**
	 * matched[0] lists slot indexes of removed cards; their value and age are zeroed so memory
	 * holds nothing for them.
	 */
	public void clearMatched(int[][] matched) {
		for (int i = 0; i < matched[0].length; i++) {
			cards[matched[0][i]] = 0;
			if (flipCounts[matched[0][i]] != 0) {
				flipCounts[matched[0][i]] = 0;
			}
		}
	}
	/**
	 * Ages every remembered slot by one; 0 stays 0, and a bulk-seen 100 becomes 101, after which
	 * recordOpened and expireCards treat it like any other high age.
	 */
	public void incrementFlipCounts() {
		for (int i = 0; i < cardCount; i++) {
			if (flipCounts[i] != 0) {
				flipCounts[i]++;
			}
		}
	}
	public void expireCards() {
		// Each remembered slot is forgotten by age and level. Level 1: ages 100 and 2 at 20%, 3 at
		// 50%, 4 at 80%, 5 at 50%, all others (1 and 6 up) at 30%.
		switch (difficulty) {
		case 1:
			for (int i = 0; i < cardCount; i++) {
				int percentage = 0;
				
				int eval = randomInt(10000) + 1;
				switch (flipCounts[i]) {
				case 0:
					break;
				case 100:
					percentage = 8000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 2:
					percentage = 8000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 3:
					percentage = 5000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 4:
					percentage = 2000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 5:
					percentage = 5000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				default:
					percentage = 7000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				}
			}// disappearance cat.1
			break;
		case 2:
			for (int i = 0; i < cardCount; i++) {
				int percentage = 0;
				
				int eval = randomInt(10000) + 1;
				// Level 2: ages 100 and 2 at 10%, 3 at 30%, 4 at 60%, 5 at 40%, others at 20%.
				switch (flipCounts[i]) {
				case 0:
					break;
				case 100:
					percentage = 9000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 2:
					percentage = 9000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 3:
					percentage = 7000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 4:
					percentage = 4000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 5:
					percentage = 6000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				default:
					percentage = 8000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				}
			}// disappearance cat.2
			break;
		case 3:
			for (int i = 0; i < cardCount; i++) {
				int percentage = 0;
				
				int eval = randomInt(10000) + 1;
				// Level 3: age 100 is never forgotten, 3 and 5 at 15%, 4 at 35%, others at 10%.
				switch (flipCounts[i]) {
				case 0:
					break;
				case 100:
					break;
				case 2:
					// The roll is at most 10000, so age 2 is never forgotten on level 3.
					percentage = 10000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 3:
					percentage = 8500;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 4:
					percentage = 6500;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				case 5:
					percentage = 8500;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				default:
					percentage = 9000;
					if (eval > percentage) {
						clearCard(i);
					}
					break;
				}
			}// disappearance cat.3
			break;
		default:
			break;
		}
	}
	
	/* Creator */
	public static final Parcelable.Creator CREATOR = new ManagerCharacterCreator();
	
	/* Implementation of Parcelable */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Read back in the same order by the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(difficulty);
		dest.writeInt(selected);
		dest.writeInt(result);
		dest.writeInt(phase);
		dest.writeIntArray(cards);
		dest.writeIntArray(flipCounts);
	}
}// ManagerCharacter
