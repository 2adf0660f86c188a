/* Stand-in for the Google Mobile Ads SDK (not served here): an ad request, which carries nothing here. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public Builder addNetworkExtras(AdMobExtras extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
