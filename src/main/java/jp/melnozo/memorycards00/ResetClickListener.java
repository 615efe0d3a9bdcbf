/*
 * Dialog click handler that restarts the game through the activity's game view, whichever button
 * index it receives.
 */
package jp.melnozo.memorycards00;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
	/* field */
	final MainActivity activity;// MainActivity
	
	/* constructor */
	ResetClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/* overrided method */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.gameView.resetGame();
	}
}// ResetClickListener
