// Stand-in for the ad library's ad request as the code names it (not rebuilt): it carries nothing.
package com.google.android.gms.ads;

public class d_2 {
}
