/*
 * Tracks one game's scoring: flips, player pairs and streak, misses and penalty, the computer's
 * pairs and streak, and the final score with a high-score flag. recordMatch and recordMiss build
 * comboScore and penalty during play; finalizeScore combines them once with a bonus chosen by
 * getPerformanceLevel, and updateRanking then merges the score into the loaded top five. State
 * travels through Parcelable in a fixed field order; reset clears everything except difficulty.
 */
package jp.melnozo.memorycards00;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/*--------------------------------*
 * 得点関連制御クラス
 *--------------------------------*/
public class ManagerScore implements Parcelable {
	/* field */
	
	/* 得点パラメータ */
	// 基準点
	private final int baseScore = 500;
	// コンボ得点率
	private final float comboStep = 0.1f;
	// ミス減点
	private final int wrongPenalty = 100;
	// 残りめくり回数ボーナス
	private final int bonusPoints = 200;
	
	/* 難易度 */
	private int difficulty;
	
	/* めくり回数 */
	private int flipCount;
	
	/* ペア数 */
	private int matchedPairs;
	
	/* 連続リーチ回数 */
	private int streak;
	
	/* ミス回数 */
	private int failures;
	
	/* コンピュータの連続成功回数 */
	private int computerStreak;
	
	/* コンボ得点 */
	private int comboScore;
	
	/* 減点 */
	private int penalty;
	
	/* 成績 */
	private int score;
	
	/* コンピュータのマッチング成功数 */
	private int computerPairs;
	
	/* highscore flag */
	private boolean newRecord = false;
	
	/* last flag */
	private boolean finalized = false;
	
	/* constructor */
	ManagerScore() {
		super();
	}
	
	/**
	 * Fields are read in writeToParcel order; the two flags travel as 1 or 0.
	 */
	ManagerScore(Parcel src) {
		super();
		difficulty = src.readInt();
		flipCount = src.readInt();
		matchedPairs = src.readInt();
		streak = src.readInt();
		failures = src.readInt();
		computerStreak = src.readInt();
		comboScore = src.readInt();
		penalty = src.readInt();
		score = src.readInt();
		computerPairs = src.readInt();
		newRecord = src.readInt() == 1;
		finalized = src.readInt() == 1;
	}
	
	/* method */
	public void reset() {
		flipCount = 0;
		matchedPairs = 0;
		failures = 0;
		streak = 0;
		computerPairs = 0;
		computerStreak = 0;
		comboScore = 0;
		penalty = 0;
		score = 0;
		newRecord = false;
		finalized = false;
	}
	public void setDifficulty(int level) {
		difficulty = level;
	}
	public void countFlip() {
		flipCount++;
	}
	public void recordMatch() {
		matchedPairs++;
		streak++;
		// Combo points grow 10% per consecutive match; e.g. difficulty 2, third match in a row:
		// 2*500*(1+2*0.1) = 1200.
		comboScore += (int)(difficulty * baseScore * (1 + (streak - 1) * comboStep));
	}
	public void recordMiss() {
		failures++;
		penalty += wrongPenalty;
		streak = 0;
	}
	/**
	 * Moves one pair from the player's count to the computer's.
	 */
	public void losePairToComputer() {
		matchedPairs--;
		computerPairs++;
	}
	/**
	 * Runs once per game because of finalized. Eighteen or more pairs set a fixed score per level
	 * and return before bonus, combo and penalty. Otherwise, e.g. level 2, ahead, 14 flips: 10000
	 * + (20-14)*200*2 = 12400, then combo added and penalty subtracted; more than 20 flips makes
	 * the flip part negative.
	 */
	public void finalizeScore() {
		if (!finalized) {
			finalized = true;
		
			if (matchedPairs >= 6 * 3) {
				switch (difficulty) {
				case 1:
					score = 30000;
					return;
				case 2:
					score = 50000;
					return;
				case 3:
					score = 70000;
					return;
				default:
					break;
				}
			}// check perfect
			switch (getPerformanceLevel()) {
			case 1:
				score += 10000;
				score += (20 - flipCount) * bonusPoints * difficulty;
				break;
			case 2:
				score += 5000;
				// Division comes after multiplication: tied on level 2 with 14 flips adds
				// 6*200*2/2 = 1200 on top of 5000.
				score += (20 - flipCount) * bonusPoints * difficulty / 2;
				break;
			default:
				break;
			}// bonus
			score = score + comboScore - penalty;
		}// check
	}
	/**
	 * Treats the loaded array as a descending top five. A score above list[4] is sorted in with
	 * the five and the largest five are copied back high to low; e.g. [900,800,700,600,500] with
	 * 650 becomes [900,800,700,650,600]. The array is returned, not stored here.
	 */
	public int[] updateRanking() {
		int[] list = MainHolder.activity.loadScores();
		
		if (list[4] < score) {
			newRecord = true;
			int[] temp = {list[0], list[1], list[2], list[3], list[4], score};
			Arrays.sort(temp);
			for (int i = 0; i < 5; i++) {
				list[i] = temp[5 - i];
			}
			return list;
		}
		else {
			return list;
		}
	}
	public int getDifficulty() {
		return difficulty;
	}
	public int getMatchedPairs() {
		return matchedPairs;
	}
	public int getFlipCount() {
		return flipCount;
	}
	/**
	 * Returns a new array [matchedPairs, streak] each call, so callers cannot change the fields
	 * through it.
	 */
	public int[] getMatchProgress() {
		int[] temp = new int[2];
		temp[0] = matchedPairs;
		temp[1] = streak;
		return temp;
	}
	/**
	 * 1 when matchedPairs exceeds computerPairs, 2 when equal, 3 otherwise; only 1 and 2 earn a
	 * bonus.
	 */
	public int getPerformanceLevel() {
		int level = 0;
		
		if (matchedPairs > computerPairs) {
			level = 1;
		}
		else if (matchedPairs == computerPairs) {
			level = 2;
		}
		else {
			level = 3;
		}
		return level;
	}
	public int getScore() {
		return score;
	}
	public boolean isNewRecord() {
		return newRecord;
	}
	public void addComputerPair() {
		computerPairs++;
	}
	public void addComputerStreak() {
		computerStreak++;
	}
	public void resetComputerStreak() {
		computerStreak = 0;
	}
	public int[] getComputerProgress() {
		int[] temp = new int[2];
		temp[0] = computerPairs;
		temp[1] = computerStreak;
		return temp;
	}
	public int getComputerStreak() {
		return computerStreak;
	}
	
	/* Creator */
	public static final Parcelable.Creator CREATOR = new ManagerScoreCreator();
	
	/* Implementation of Parcelable */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(difficulty);
		dest.writeInt(flipCount);
		dest.writeInt(matchedPairs);
		dest.writeInt(streak);
		dest.writeInt(failures);
		dest.writeInt(computerStreak);
		dest.writeInt(comboScore);
		dest.writeInt(penalty);
		dest.writeInt(score);
		dest.writeInt(computerPairs);
		dest.writeInt(newRecord ? 1 : 0);
		dest.writeInt(finalized ? 1 : 0);
	}
}// ManagerScore
