/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loading reports onAdLoaded on the main
 * thread; show puts up a plain placeholder dialog over the activity, closed by a tap.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public void show() {
		final Dialog dialog = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("Interstitial ad " + adUnitId);
		text.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(text);
		dialog.show();
	}
}
