/*
 * Drives MainActivity under Robolectric: a cover with a play button, a five-page ViewPager whose
 * pages play sound clips, a bottom AdMob banner, an interstitial at start and an exit overlay on
 * Back. setUp registers each raw clip with ShadowMediaPlayer and records every MediaPlayer
 * created, so tests can check which clip each player got and its state. Clicks idle the main
 * looper so posted work such as page changes and dialogs runs before the assertions.
 */
package com.quataro.simulator.firework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// Cleared so ad type and id come from the local fallbacks, not from a property another
		// test left.
		System.clearProperty("umeng.adtype");
		System.clearProperty("umeng.admobId");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each clip is registered with a 400 ms duration and no preparation delay, so the shadow
		// player can load it.
		for (int raw : new int[] { R.raw.w001, R.raw.w002, R.raw.w003, R.raw.w004, R.raw.w005 }) {
			ShadowMediaPlayer.addMediaInfo(clip(raw), new ShadowMediaPlayer.MediaInfo(400, 0));
		}
		// Only players created after this point are recorded, which covers every click in the
		// tests.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private DataSource clip(int raw) {
		// An android.resource URI with the raw id; it must equal the data source MainActivity sets
		// for the assertions to match.
		return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + raw);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private ViewPager pager() {
		return (ViewPager) view(R.id.pager);
	}

	private void click(View v) {
		v.performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the view tree for the first AdView, null when there is none.
	 */
	private static AdView findAdView(View v) {
		if (v instanceof AdView)
			return (AdView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdView found = findAdView(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void startShowsCoverListHiddenBannerAndInterstitial() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(view(R.id.btnplay).isShown());
		assertFalse(pager().isShown());

		// The banner is found from the decor view; its RelativeLayout rules must pin it to the
		// bottom center.
		AdView banner = findAdView(activity.getWindow().getDecorView());
		assertNotNull(banner);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// The interstitial is posted, so it shows only after the looper idles.
		shadowOf(getMainLooper()).idle();
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertNotNull(interstitial);
		assertTrue(interstitial.isShowing());
	}

	@Test
	public void playOpensTheList() {
		click(view(R.id.btnplay));
		assertTrue(pager().isShown());
		assertFalse(view(R.id.btnplay).isShown());
	}

	@Test
	public void prevAndNextMoveOnePageWithinFivePages() {
		click(view(R.id.btnplay));
		assertEquals(5, pager().getAdapter().getCount());
		// Prev on page 0 stays at 0: moves are kept within pages 0 to 4.
		click(view(R.id.btnprev));
		assertEquals(0, pager().getCurrentItem());
		click(view(R.id.btnnext));
		assertEquals(1, pager().getCurrentItem());
		// Five Nexts from page 1 would run past the end; the pager stops at the last page, 4.
		for (int i = 0; i < 5; i++)
			click(view(R.id.btnnext));
		assertEquals(4, pager().getCurrentItem());
		click(view(R.id.btnprev));
		assertEquals(3, pager().getCurrentItem());
	}

	private View soundButtonOfCurrentPage() {
		// The tag follows the android:switcher:<pager id>:<position> naming FragmentPagerAdapter
		// gives its page fragments, so it finds the current page's sound button.
		String tag = "android:switcher:" + R.id.pager + ":" + pager().getCurrentItem();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.btnplaysound);
	}

	@Test
	public void soundPlaysThePagesClipOneAtATime() {
		click(view(R.id.btnplay));
		click(soundButtonOfCurrentPage());
		click(view(R.id.btnnext));
		click(soundButtonOfCurrentPage());
		// Two clicks on two pages make two players: w001 is already released (END) while w002
		// plays (STARTED), so only one clip plays at a time.
		assertEquals(2, players.size());
		assertEquals(clip(R.raw.w001), shadowOf(players.get(0)).getDataSource());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(clip(R.raw.w002), shadowOf(players.get(1)).getDataSource());
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
	}

	@Test
	public void backFromTheListReturnsToTheCoverAndReleasesTheClip() {
		click(view(R.id.btnplay));
		click(soundButtonOfCurrentPage());
		// Back from the list must show the cover again and release the playing clip; the idle lets
		// posted work finish first.
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertTrue(view(R.id.btnplay).isShown());
		assertFalse(pager().isShown());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void backOnTheCoverShowsTheExitDialog() {
		// The exit overlay is added as a window rather than a dialog, so it is found as one more
		// view in the window manager's list after Back.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		int before = wm.getViews().size();
		activity.onBackPressed();
		List<View> views = wm.getViews();
		assertEquals(before + 1, views.size());
		View exit = views.get(views.size() - 1);
		assertTrue(exit instanceof RelativeLayout);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// A second Back closes it.
		activity.onBackPressed();
		assertEquals(View.GONE, exit.getVisibility());
	}

	@Test
	public void playAndBackStillWorkAfterTheActivityIsRecreated() {
		// recreate destroys and rebuilds the activity, so this checks the click and Back handlers
		// are wired on the new instance.
		activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		click(view(R.id.btnplay));
		assertTrue(pager().isShown());
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertTrue(view(R.id.btnplay).isShown());
		assertFalse(pager().isShown());
	}
}
