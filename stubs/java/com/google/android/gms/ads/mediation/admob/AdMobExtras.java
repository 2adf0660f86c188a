/* Stand-in for the Google Mobile Ads SDK (not served here): AdMob's extra request parameters. */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	public AdMobExtras(Bundle extras) {
	}
}
