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
		// Both animations are set before showNext, so they apply to this transition.
		parent.activity.viewFlipper.setOutAnimation(parent.activity.slideOutAnimation);
		parent.activity.viewFlipper.setInAnimation(parent.activity.slideInAnimation);
		parent.activity.viewFlipper.showNext();
	}
}// FlipShowNextRunnable
