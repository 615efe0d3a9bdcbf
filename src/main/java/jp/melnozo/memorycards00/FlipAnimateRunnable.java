/*
 * Posts a FlipShowNextRunnable to the activity's handler, so the flipper's animated advance runs
 * on that handler's thread rather than the caller's.
 */
package jp.melnozo.memorycards00;

class FlipAnimateRunnable implements Runnable {
	/* field */
	final MainActivity activity;
	
	/* constructor */
	FlipAnimateRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	/* overrided method */
	@Override
	public void run() {
		activity.handler.post(new FlipShowNextRunnable(this)); 
	}
}// FlipAnimateRunnable
