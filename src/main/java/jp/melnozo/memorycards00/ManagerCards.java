package jp.melnozo.memorycards00;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

/*------------------------------*
 * カード盤面制御クラス
 *------------------------------*/
/**
 * 36 cards in 18 pairs on a 6x6 grid. Slot i is column i / 6, row i % 6 of the field at y 120..600
 * of the 480x960 layout. A card's value is suit * 13 + rank (1..52); two cards pair when their
 * values differ by a multiple of 13. States: 0 face down, 1 face up, 3 taken.
 */
public class ManagerCards implements Parcelable {
	/* field */
	private final int cardCount = 36;
	private final Random random = new Random();
	
	/* 倍率 */
	private float s;
	
	/* 札の値と状態 */
	private int[] cardIds = new int[cardCount];
	private int[] cardStates = new int[cardCount];
	private RectF[] cardRects = new RectF[cardCount];
	
	/* 選択中の札 */
	private int firstSelection;
	private int secondSelection;
	
	/* 最後にめくった札・ヒントの札 */
	private int[] opened;
	private int[] hints;
	
	/* 入力ロック（パス） */
	private boolean inputLocked;
	
	/* 回転設定 {回数, 向き} */
	private int[] settings;
	
	/* constructor */
	ManagerCards(float s) {
		this.s = s;
		resetBoard();
	}
	
	ManagerCards(Parcel src) {
		s = src.readFloat();
		cardIds = src.createIntArray();
		cardStates = src.createIntArray();
		firstSelection = src.readInt();
		secondSelection = src.readInt();
		opened = src.createIntArray();
		hints = src.createIntArray();
		inputLocked = src.readInt() == 1;
		settings = src.createIntArray();
		initRects();
	}
	
	/* method */
	private void initRects() {
		for (int i = 0; i < cardCount; i++) {
			cardRects[i] = new RectF();
			placeCard(i, 1);
		}
	}
	/**
	 * A 72-unit card in the middle of its 80-unit cell, narrowed to widthRate of its width.
	 */
	private void placeCard(int i, float widthRate) {
		float centerX = (i / 6 * 80 + 40) * s;
		float top = (120 + i % 6 * 80 + 4) * s;
		cardRects[i].set(centerX - 36 * s * widthRate, top, centerX + 36 * s * widthRate, top + 72 * s);
	}
	/**
	 * Flips the card turned up last: it narrows to its middle and widens back, full at lastStep.
	 */
	private void flipCard(int step, int lastStep) {
		placeCard(opened[0], Math.abs(2f * step - lastStep) / lastStep);
	}
	public void resetBoard() {
		for (int i = 0; i < cardCount; i++) {
			// nine ranks in four suits
			cardIds[i] = (i / 9) * 13 + i % 9 + 1;
			cardStates[i] = 0;
		}
		for (int i = cardCount - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int tmp = cardIds[i];
			cardIds[i] = cardIds[j];
			cardIds[j] = tmp;
		}
		firstSelection = -1;
		secondSelection = -1;
		opened = new int[0];
		hints = new int[0];
		inputLocked = false;
		settings = new int[2];
		initRects();
	}
	/**
	 * 1 first card, 2 second card and no pair, 3 second card and a pair; 0 for a card already up
	 * or taken.
	 */
	public int selectCard(int slot) {
		if (cardStates[slot] != 0) {
			return 0;
		}
		cardStates[slot] = 1;
		opened = new int[] {slot};
		if (firstSelection == -1) {
			firstSelection = slot;
			return 1;
		}
		secondSelection = slot;
		if ((cardIds[slot] - cardIds[firstSelection]) % 13 == 0) {
			return 3;
		}
		return 2;
	}
	/**
	 * The answer of selectCard for the slot under the touch, 0 where none; while input is locked a
	 * first card answers 5, a pass.
	 */
	public int findCardAt(float x, float y) {
		for (int i = 0; i < cardCount; i++) {
			if (cardRects[i].contains(x, y)) {
				int answer = selectCard(i);
				if (inputLocked && answer == 1) {
					answer = 5;
				}
				return answer;
			}
		}
		return 0;
	}
	public int[] getSelections() {
		return new int[] {firstSelection, secondSelection};
	}
	public int[] getFirstSelection() {
		return new int[] {firstSelection, -1};
	}
	/**
	 * {slots, values} of the cards turned up last: one selected card, or the hints.
	 */
	public int[][] getOpenedCards() {
		int[] values = new int[opened.length];
		for (int i = 0; i < opened.length; i++) {
			values[i] = cardIds[opened[i]];
		}
		return new int[][] {opened, values};
	}
	private void setSelectedState(int state) {
		if (firstSelection != -1) {
			cardStates[firstSelection] = state;
		}
		if (secondSelection != -1) {
			cardStates[secondSelection] = state;
		}
		firstSelection = -1;
		secondSelection = -1;
	}
	public void resetSelection() {
		setSelectedState(0);
	}
	public void resetFirstSelection() {
		cardStates[firstSelection] = 0;
		firstSelection = -1;
	}
	public void markSelectedMatched() {
		setSelectedState(3);
	}
	public boolean isCleared() {
		return getRemainingPairs() == 0;
	}
	public int getRemainingPairs() {
		int count = 0;
		for (int i = 0; i < cardCount; i++) {
			if (cardStates[i] != 3) {
				count++;
			}
		}
		return count / 2;
	}
	public void lockInput() {
		inputLocked = true;
	}
	public void unlockInput() {
		inputLocked = false;
	}
	/**
	 * Turns up five random face-down cards and returns their slots.
	 */
	public int[] pickRandomCards() {
		int[] closed = new int[cardCount];
		int count = 0;
		for (int i = 0; i < cardCount; i++) {
			if (cardStates[i] == 0) {
				closed[count++] = i;
			}
		}
		hints = new int[Math.min(5, count)];
		for (int i = 0; i < hints.length; i++) {
			int j = i + random.nextInt(count - i);
			hints[i] = closed[j];
			closed[j] = closed[i];
			cardStates[hints[i]] = 1;
		}
		opened = hints;
		return hints;
	}
	public void clearHints() {
		for (int i = 0; i < hints.length; i++) {
			cardStates[hints[i]] = 0;
		}
		hints = new int[0];
	}
	public void flipPlayerCard(int step) {
		flipCard(step, 4);
	}
	public void flipComputerCard(int step) {
		flipCard(step, 6);
	}
	/**
	 * {quarter turns 1..3, direction}: direction 1 turns clockwise, 2 counter-clockwise.
	 */
	public void randomizeSettings() {
		settings = new int[] {random.nextInt(3) + 1, random.nextInt(2) + 1};
	}
	public int[] getSettings() {
		return settings;
	}
	public void clearSettings() {
		settings = new int[2];
	}
	/**
	 * Moves every card as ManagerCharacter.shuffle moves its memory.
	 */
	public void rearrangeCards() {
		int[] ids = new int[cardCount];
		int[] states = new int[cardCount];
		for (int turn = 0; turn < settings[0]; turn++) {
			for (int i = 0; i < cardCount; i++) {
				int from = (settings[1] == 1) ? 35 - i / 6 - (5 - i % 6) * 6 : 30 + i / 6 - i % 6 * 6;
				ids[i] = cardIds[from];
				states[i] = cardStates[from];
			}
			System.arraycopy(ids, 0, cardIds, 0, cardCount);
			System.arraycopy(states, 0, cardStates, 0, cardCount);
		}
	}
	public int getCardState(int i) {
		return cardStates[i];
	}
	public int[] getCardStates() {
		return cardStates;
	}
	public int[] getCardIds() {
		return cardIds;
	}
	public RectF getCardRectF(int i) {
		return cardRects[i];
	}
	/**
	 * The face of slot i in the cards image: 72x72, column (v - 1) % 13, row (v - 1) / 13.
	 */
	public Rect getCardRect(int i) {
		int left = (cardIds[i] - 1) % 13 * 72;
		int top = (cardIds[i] - 1) / 13 * 72;
		return new Rect(left, top, left + 72, top + 72);
	}
	
	/* Creator */
	public static final Parcelable.Creator CREATOR = new ManagerCardsCreator();
	
	/* Implementation of Parcelable */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(s);
		dest.writeIntArray(cardIds);
		dest.writeIntArray(cardStates);
		dest.writeInt(firstSelection);
		dest.writeInt(secondSelection);
		dest.writeIntArray(opened);
		dest.writeIntArray(hints);
		dest.writeInt(inputLocked ? 1 : 0);
		dest.writeIntArray(settings);
	}
}// ManagerCards
