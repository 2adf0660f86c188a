/*
 * Tests Utility's store links, intents and small helpers against the channel GameConfig reads.
 * Each case sets the UMENG_CHANNEL meta-data through GameConfigTest.setChannel, then reads the
 * started activity or sent broadcast from Robolectric's shadows instead of launching anything.
 */
package com.quataro.simulator.firework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	private Activity activity;
	private String pkg;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).get();
		pkg = activity.getPackageName();
		// GameConfig is initialized with this activity, whose package name every expected store
		// URL carries.
		GameConfig.initialize(activity);
	}

	private Intent started() {
		// Each call takes one intent off the shadow's queue, so every start is read once and in
		// order.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void marketUrlAndMarketIntentsFollowTheChannel() {
		GameConfigTest.setChannel(activity, null);
		assertEquals("https://market.android.com/details?id=" + pkg, Utility.getMarketUrl());
		Utility.openMarket();
		assertEquals("market://details?id=" + pkg, started().getDataString());
		Utility.openMarketMore();
		assertEquals("market://search?q=" + Const.DevName, started().getDataString());

		// On samsung and amazon, openMarketMore opens the app's own store page, the same URL
		// getMarketUrl returns.
		GameConfigTest.setChannel(activity, "samsung");
		assertEquals("samsungapps://ProductDetail/" + pkg, Utility.getMarketUrl());
		Utility.openMarketMore();
		assertEquals("samsungapps://ProductDetail/" + pkg, started().getDataString());

		GameConfigTest.setChannel(activity, "amazon");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + pkg, Utility.getMarketUrl());
		Utility.openMarketMore();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + pkg, started().getDataString());
	}

	@Test
	public void openUrlWallpaperChooserAndMediaScanSendTheirIntents() {
		Utility.openUrl("http://games.test/a");
		Intent it = started();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://games.test/a", it.getDataString());
		Utility.openLiveWallPaperChooser();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started().getAction());
		Utility.MediaFileScan(activity, "/sdcard/a.png");
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file:///sdcard/a.png", scan.getDataString());
	}

	@Test
	public void helpers() {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		// deepClone returns an equal list that is a separate object.
		ArrayList<String> copy = Utility.deepClone(list);
		assertEquals(list, copy);
		assertNotSame(list, copy);
		// padLeft fills on the left up to the width and leaves longer strings whole: 7 becomes
		// 007, 1234 stays 1234.
		assertEquals("007", Utility.padLeft("7", 3, '0'));
		assertEquals("1234", Utility.padLeft("1234", 3, '0'));
		// A missing file gives null.
		assertNull(Utility.getLocalBitmap("/no/such/file.png"));
	}
}
