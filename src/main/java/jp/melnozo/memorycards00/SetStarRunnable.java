/*
 * Sets the star count on the activity's menu view; posted by StarUpdateRunnable so the view update
 * runs on the handler's thread.
 */
package jp.melnozo.memorycards00;

class SetStarRunnable implements Runnable {
	/* field */
	final StarUpdateRunnable parent;
	private final int star;
	
	/* constructor */
	SetStarRunnable(StarUpdateRunnable parent, int star) {
		this.parent = parent;
		this.star = star;
	}
	
	/* overrided method */
	@Override
	public void run() {
		parent.activity.menuView.setStar(star);
	}
}// SetStarRunnable
