// Stand-in for Google's ads library, which is not served here: a full-screen ad that,
// with no ad server to ask, reports each load to its listener as failed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	// the code handed to the listener: no ad server answered
	static final int NO_AD_SERVER = 2;

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always reports failure here; the library asks an ad server.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(NO_AD_SERVER);
		}
	}

	public void show() {
	}
}
