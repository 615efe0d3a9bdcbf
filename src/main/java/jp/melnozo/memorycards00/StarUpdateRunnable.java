/*
 * Posts a SetStarRunnable carrying the given star count to the activity's handler, moving the menu
 * view update onto that handler's thread.
 */
package jp.melnozo.memorycards00;

class StarUpdateRunnable implements Runnable {
	/* field */
	final MainActivity activity;
	private final int star;
	
	/* constructor */
	StarUpdateRunnable(MainActivity activity, int star) {
		this.activity = activity;
		this.star = star;
	}
	
	/* overrided method */
	@Override
	public void run() {
		activity.handler.post(new SetStarRunnable(this, star));
	}
}// StarUpdateRunnable
