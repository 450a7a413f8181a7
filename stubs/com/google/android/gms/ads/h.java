// Stand-in for the ad library's interstitial ad as the code names it (not rebuilt): no ad is ever
// loaded, so none is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

	public h(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
	}

	/** Loads a request. */
	public void a(d_2 request) {
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad. */
	public void b() {
	}
}
