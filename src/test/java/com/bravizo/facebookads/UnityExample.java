/*
 * Runs, in the order a game would, the calls on AdNetwork: activity, placement, test device, init,
 * then show if an ad loaded, printing results rather than asserting.
 */
package com.bravizo.facebookads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example: the calls a Unity game makes to the plug-in, under Robolectric.
 * Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() {
		Activity unityPlayerActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AdNetwork.setActivity(unityPlayerActivity);
		AdNetwork.setPlacementId("YOUR_PLACEMENT_ID");
		AdNetwork.addTestDevice("example-device-hash");
		AdNetwork.init();
		// The load result is posted to the main looper, so without this idle isAdLoaded would
		// still be false.
		shadowOf(getMainLooper()).idle();
		System.out.println("isAdLoaded: " + AdNetwork.isAdLoaded());
		// The guard keeps show from running when no ad loaded.
		if (AdNetwork.isAdLoaded()) {
			AdNetwork.showInterstitialAd();
			System.out.println("interstitial showing: " + ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
