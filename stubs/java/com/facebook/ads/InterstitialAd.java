/*
 * Stand-in for Facebook's Audience Network SDK (it cannot run here). No ad server is reachable:
 * loadAd reports onError, unless a test device was added, then a test ad loads. show puts up a
 * plain placeholder dialog; its dismissal reports onInterstitialDismissed. Callbacks arrive on the
 * main thread.
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {
	private final Context context;
	private final String placementId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;
	private boolean destroyed;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null)
					return;
				loaded = AdSettings.hasTestDevice();
				if (loaded)
					listener.onAdLoaded(InterstitialAd.this);
				else
					listener.onError(InterstitialAd.this, new AdError("No fill: no ad server is reachable"));
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		final Dialog dialog = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("Test interstitial " + placementId);
		text.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null)
					listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		dialog.show();
		if (listener != null)
			listener.onInterstitialDisplayed(this);
		return true;
	}

	@Override
	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
