/*
 * Checks AdNetwork's interstitial flow under Robolectric: init loads an ad only once a placement
 * id is set, failed loads stop after a bounded number of retries, and a shown ad is used up until
 * its dismissal loads the next. The Facebook ads classes used here load an ad only after
 * AdSettings has a test device, so each test picks success or failure through addTestDevice. Their
 * callbacks are posted to the main looper, so each step that expects a result idles it first.
 */
package com.bravizo.facebookads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.ads.AdSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkTest {
	private Activity activity;

	/** Static state lives on between the tests of one run: start each test as a fresh process would. */
	@Before
	public void setUp() throws Exception {
		set("isInited", false);
		set("retryLoads", 3);
		set("interstitialAd", null);
		// testDevices is a private static set with no remove method, so it is cleared by
		// reflection; a device left over from an earlier test would make the error test load an
		// ad.
		Field devices = AdSettings.class.getDeclaredField("testDevices");
		devices.setAccessible(true);
		((Set<?>) devices.get(null)).clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdNetwork.setActivity(activity);
	}

	/**
	 * Each AdNetwork field the tests touch is static, so set passes a null target.
	 */
	private static Field field(String name) throws Exception {
		Field f = AdNetwork.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(String name, Object value) throws Exception {
		field(name).set(null, value);
	}

	/**
	 * Runs everything posted to the main looper, where load results and dismissal callbacks
	 * arrive.
	 */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void initWithAnEmptyPlacementDoesNothingAndCanRunLater() {
		// The test device makes loads succeed, so the first false can only come from the empty
		// placement stopping init.
		AdNetwork.addTestDevice("device");
		AdNetwork.setPlacementId("");
		AdNetwork.init();
		idle();
		assertFalse(AdNetwork.isAdLoaded());

		// A second init after the empty one still loads, so the empty placement left no state that
		// blocks a later init.
		AdNetwork.setPlacementId("placement");
		AdNetwork.init();
		idle();
		assertTrue(AdNetwork.isAdLoaded());
	}

	@Test
	public void errorsBringAtMostFourReloadsAndNothingShows() throws Exception {
		// No test device, so every load reports onError; from the 3 set in setUp, retryLoads must
		// reach -1 once the idle has run all the retries.
		AdNetwork.setPlacementId("placement");
		AdNetwork.init();
		idle();
		assertEquals(-1, field("retryLoads").get(null));
		assertFalse(AdNetwork.isAdLoaded());
		// With nothing loaded, showing must put up no dialog.
		AdNetwork.showInterstitialAd();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLoadedAdShowsAndItsDismissalLoadsTheNext() {
		AdNetwork.addTestDevice("device");
		AdNetwork.setPlacementId("placement");
		AdNetwork.init();
		idle();
		assertTrue(AdNetwork.isAdLoaded());
		AdNetwork.showInterstitialAd();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Showing uses up the ad: isAdLoaded is false while it is on screen.
		assertFalse(AdNetwork.isAdLoaded());
		// Dismissal reports onInterstitialDismissed, and the next ad counts as loaded after the
		// looper idles.
		ad.dismiss();
		idle();
		assertTrue(AdNetwork.isAdLoaded());
	}
}
