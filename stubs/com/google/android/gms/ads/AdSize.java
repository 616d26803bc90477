// Stand-in for the ads SDK: no ad network is reached.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
