/*
 * Dialog click handler that ends the app by killing its own process, whichever button index is
 * passed in.
 */
package jp.melnozo.memorycards00;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	/* field */
	final MainActivity activity;// MainActivity
	
	/* constructor */
	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/* overrided method */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Kills the process outright, so activity callbacks such as onDestroy do not run after
		// this.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}// ExitClickListener
