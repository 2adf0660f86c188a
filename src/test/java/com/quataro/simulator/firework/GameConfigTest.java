/*
 * Tests GameConfig, which takes ad type, admob id and developer name from system properties named
 * umeng.<key> with local constants as fallbacks, the store channel from the manifest's
 * UMENG_CHANNEL meta-data, and sound and vibration flags from shared preferences. Each test
 * initializes GameConfig on a new activity, and tearDown clears the properties and the extra map
 * entry so no test sees another's values.
 */
package com.quataro.simulator.firework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Built but not set up: GameConfig only needs it as a context.
		activity = Robolectric.buildActivity(Activity.class).get();
		GameConfig.initialize(activity);
	}

	@After
	public void tearDown() {
		// Clears every umeng property a test may set; a leftover value would override the
		// fallbacks in later tests.
		for (String key : new String[] { "adtype", "admobId", "DevName" })
			System.clearProperty("umeng." + key);
		// Const.HmAdmobId is a shared static map, so an entry a test adds must be taken out again.
		Const.HmAdmobId.remove("samsung");
	}

	/** Sets the manifest's UMENG_CHANNEL meta-data as the package manager reports it; null removes it. */
	static void setChannel(Context context, String channel) {
		Bundle metaData = null;
		if (channel != null) {
			metaData = new Bundle();
			metaData.putString("UMENG_CHANNEL", channel);
		}
		// Writing the meta-data into the package info the shadow package manager holds changes
		// what GameConfig reads on its next lookup.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
	}

	@Test
	public void adTypeAdmobIdAndDeveloperNameComeOnlineElseFromLocalFallbacks() {
		// With all three properties set the online values win, and adtype adwo turns isShowAdmob
		// off.
		System.setProperty("umeng.adtype", "adwo");
		System.setProperty("umeng.admobId", "online-id");
		System.setProperty("umeng.DevName", "online-dev");
		assertEquals("adwo", GameConfig.getAdType());
		assertFalse(GameConfig.isShowAdmob());
		assertEquals("online-id", GameConfig.getAdmobId());
		assertEquals("online-dev", GameConfig.getMarketDevName());

		// Calling tearDown here clears the properties mid-test, so the calls below reach the
		// fallbacks.
		tearDown();
		setChannel(activity, null);
		assertEquals(Const.AD_Chooser, GameConfig.getAdType());
		assertTrue(GameConfig.isShowAdmob());
		assertEquals(Const.HmAdmobId.get(Const.ChannelAndroidMarketName), GameConfig.getAdmobId());
		assertEquals(Const.DevName, GameConfig.getMarketDevName());

		setChannel(activity, "samsung");
		// A channel with its own map entry uses it; once that entry is removed, samsung falls back
		// to the safe-channel id, not the market one.
		Const.HmAdmobId.put("samsung", "samsung-id");
		assertEquals("samsung-id", GameConfig.getAdmobId());
		Const.HmAdmobId.remove("samsung");
		assertEquals(Const.HmAdmobId.get(Const.ChannelSafeName), GameConfig.getAdmobId());
	}

	@Test
	public void channelComesFromTheManifestMetaData() {
		setChannel(activity, null);
		// Missing meta-data reads as androidmarket, which counts as Google Play and lets ads show.
		assertEquals("androidmarket", GameConfig.getUMENG_CHANNEL());
		assertTrue(GameConfig.isGooglePlayChannel());
		assertTrue(GameConfig.isADShow());

		// Spaces and case are dropped: " Amazon " reads as amazon.
		setChannel(activity, " Amazon ");
		assertEquals("amazon", GameConfig.getUMENG_CHANNEL());
		assertTrue(GameConfig.isAmazon());
		assertFalse(GameConfig.isGooglePlayChannel());

		setChannel(activity, "samsung");
		assertTrue(GameConfig.isSamSungChannel());
		// Today lies after Const.ADShow_Date, so the samsung gate lets ads show.
		assertTrue(GameConfig.isADShow());
	}

	@Test
	public void soundAndVibrationSettingsAreKept() {
		// Both flags start true on fresh preferences.
		assertTrue(GameConfig.getSoundMode());
		assertTrue(GameConfig.getVibrationMode());
		GameConfig.setSoundMode(false);
		GameConfig.setVibrationMode(false);
		// Initializing again reloads from preferences, so the false values must have been stored,
		// as the direct read of user_settings confirms.
		GameConfig.initialize(activity);
		assertFalse(GameConfig.getSoundMode());
		assertFalse(GameConfig.getVibrationMode());
		assertFalse(activity.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean(Const.SoundModeName, true));
	}
}
