package jp.melnozo.memorycards00;

/*----------------------------*
 * MainActivity参照保持クラス
 *----------------------------*/
public class MainHolder {
	/* field */
	public static MainActivity activity;
	
}// MainHolder
