package jp.melnozo.memorycards00;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdLoadListener extends AdListener {
	/* field */
	final MainActivity activity;// MainActivity

	/* constructor */
	AdLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	/* overrided method */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Failures of every error code are ignored: nothing is retried and no state changes. A
		// successful load does nothing either.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			// ad download error
			// by google error
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			// ad download error
			// by ad unit name error
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			// ad download error
			// by network error
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			// ad download error
			// by no ad
			break;
		}// switch(errorCode)
	}
	@Override
	public void onAdLoaded() {
	}
}// AdLoadListener
