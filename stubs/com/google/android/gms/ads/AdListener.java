// Stand-in for Google Mobile Ads' AdListener: no registry reached here serves that library, and an ad
// service is not rebuilt. Only the members that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
