/*
 * Replaces the activity's current toast with a short one showing the message; posted by
 * ToastPostRunnable onto the handler's thread.
 */
package jp.melnozo.memorycards00;

import android.content.Context;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
	/* field */
	final ToastPostRunnable parent;
	final private Context context;
	final private String message;
	
	/* constructor */
	ShowToastRunnable(ToastPostRunnable parent, Context context, String message) {
		this.parent = parent;
		this.context = context;
		this.message = message;
	}
	/* overrided method */
	@Override
	public void run() {
		// toast must already be non-null; cancelling it first stops the old message from lingering
		// behind the new one.
		parent.activity.toast.cancel();
		parent.activity.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		parent.activity.toast.show();
	}
}// ShowToastRunnable
