// Stand-in for the ad library's request builder as the code names it (not rebuilt).
package com.google.android.gms.ads;

public class e_2 {

	/** Builds a request. */
	public d_2 a() {
		return new d_2();
	}
}
