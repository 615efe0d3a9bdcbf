/*
 * Forwards a message and context to the activity's handler as a ShowToastRunnable, so the toast is
 * created and shown on the handler's thread rather than the caller's.
 */
package jp.melnozo.memorycards00;

import android.content.Context;

class ToastPostRunnable implements Runnable {
	/* field */
	final MainActivity activity;
	private final Context context;
	private final String message;
	
	/* constructor */
	ToastPostRunnable(MainActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}
	
	/* overrided method */
	@Override
	public void run() {
		activity.handler.post(new ShowToastRunnable(this, context, message));
	}
}// ToastPostRunnable
