package jp.melnozo.memorycards00;

class FlipShowNextRunnable implements Runnable {
	/* field */
	final FlipAnimateRunnable parent;
	
	/* constructor */
	FlipShowNextRunnable(FlipAnimateRunnable parent) {
		this.parent = parent;
	}
	
	/* overrided method */
	@Override
	public void run() {
		// Both animations are set before showNext, so this transition uses slideInAnimation for
		// the outgoing view.
		parent.activity.viewFlipper.setOutAnimation(parent.activity.slideInAnimation);
		parent.activity.viewFlipper.setInAnimation(parent.activity.slideOutAnimation);
		parent.activity.viewFlipper.showNext();
	}
}// FlipShowNextRunnable
