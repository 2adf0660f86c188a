/*
 * Runs CPManager against a real local HTTP server from cpserver that serves a temporary folder, so
 * each test writes the JSON and images it needs before requesting. The server's address goes into
 * the crosspromotion.baseUrl property AdConfig reads, so every URL CPManager builds points there.
 * Loading is asynchronous, so waitFor polls with short sleeps and idles the main looper between
 * them. Overlays appear as windows, found through the shadow window manager, and their views
 * through tags.
 */
package com.zaldeto.crosspromotion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.quataro.simulator.firework.MainActivity;
import com.sun.net.httpserver.HttpServer;

import cpserver.CrossPromotionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CPManagerTest {
	/**
	 * The link is also the tag of the ad image view, which is how find locates it.
	 */
	private static final String LINK = "http://games.test/firework2";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String base;
	private MainActivity activity;
	private CPManager cp;
	/**
	 * Counts of listener calls; one listener serves both exit and pop-window requests, so each
	 * test checks them after one kind of request.
	 */
	private int closed, loaded, failed;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back for the base URL.
		server = CrossPromotionServer.start(folder.getRoot(), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set before CPManager is built; AdConfig reads the property on every URL it makes.
		System.setProperty("crosspromotion.baseUrl", base);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		cp = new CPManager(activity);
		cp.setDefaultBannerAdId("default-banner");
		CPManager.OnRequestListener listener = new CPManager.OnRequestListener() {
			public void OnClosed() {
				closed++;
			}

			public void OnFailLoaded() {
				failed++;
			}

			public void OnLoaded() {
				loaded++;
			}
		};
		cp.setOnExitRequestListener(listener);
		cp.setOnPopWindowRequestListener(listener);
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("crosspromotion.baseUrl");
	}

	private void serve(String path, String text) throws Exception {
		serve(path, text.getBytes(StandardCharsets.UTF_8));
	}

	private void serve(String path, byte[] content) throws Exception {
		// A path such as exit/<package>.json under the folder is served at that URL path.
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	private void serveImage(String path) throws Exception {
		// The packaged PNG is 140 pixels wide, the width the image checks expect.
		try (InputStream in = getClass().getResourceAsStream("/com/zaldeto/crosspromotion/resimage/ic_more.png")) {
			serve(path, in.readAllBytes());
		}
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 s, idling the main looper each time so posted UI
	 * work runs; fails if the condition is still false at the end.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	/**
	 * The most recently added window, where a new overlay appears.
	 */
	private ViewGroup lastWindow() {
		return (ViewGroup) windows().get(windows().size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type, Object tag) {
		if (type.isInstance(v) && (tag == null || tag.equals(v.getTag())))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, tag);
				if (found != null)
					return found;
			}
		return null;
	}

	private String startedUrl() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void exitDialogShowsTheServersImageAndItsClickOpensTheLink() throws Exception {
		serve("exit/" + activity.getPackageName() + ".json",
				"{\"link\":\"" + LINK + "\",\"portraitImageUrl\":\"" + base + "/img/exit.png\",\"landscapeImageUrl\":\"" + base + "/img/exit.png\"}");
		serveImage("img/exit.png");
		cp.requestExitCP();
		waitFor(cp::isExitCPLoaded);
		cp.showExitCP();
		ImageView ad = find(lastWindow(), ImageView.class, LINK);
		assertNotNull(ad);
		assertEquals(140, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		// Overlay buttons carry integer tags: 1 cancels and 2 opens more games, as the tests below
		// show.
		assertNotNull(find(lastWindow(), ImageButton.class, 0));
		ad.performClick();
		assertEquals(LINK, startedUrl());
	}

	@Test
	public void exitDialogFallsBackToAdMobWithTheDataAdIdOrTheDefault() throws Exception {
		// Nothing loaded: the exit overlay falls back to an AdMob banner with the default unit id.
		cp.showExitCP();
		assertEquals("default-banner", find(lastWindow(), AdView.class, null).getAdUnitId());
		cp.hideExitCP();

		// Data holding only an adId replaces the default unit; the load is asynchronous, so each
		// poll opens a new overlay until its banner shows the server's id.
		serve("exit/" + activity.getPackageName() + ".json", "{\"adId\":\"server-ad\"}");
		cp.requestExitCP();
		waitFor(() -> "server-ad".equals(bannerUnitOfANewExitDialog()));
	}

	/**
	 * Shows and hides an exit overlay just to read its banner unit id, null when it has no banner.
	 */
	private String bannerUnitOfANewExitDialog() {
		cp.showExitCP();
		AdView banner = find(lastWindow(), AdView.class, null);
		cp.hideExitCP();
		return banner == null ? null : banner.getAdUnitId();
	}

	@Test
	public void cancelClosesAndReportsOnClosed() {
		cp.showExitCP();
		ViewGroup root = lastWindow();
		find(root, ImageButton.class, 1).performClick();
		// Cancel hides the overlay, removes its window and reports OnClosed once.
		assertEquals(View.GONE, root.getVisibility());
		assertFalse(windows().contains(root));
		assertEquals(1, closed);
	}

	@Test
	public void moreOpensTheMoreGamesPageAndSendsOtherLinksOut() {
		cp.showExitCP();
		ViewGroup exit = lastWindow();
		find(exit, ImageButton.class, 2).performClick();
		assertEquals(View.GONE, exit.getVisibility());
		// More hides the exit overlay and opens a WebView window that loads the more page URL.
		WebView web = find(lastWindow(), WebView.class, null);
		String moreUrl = AdConfig.getMorePageDataURL(activity.getPackageName());
		assertEquals(moreUrl, shadowOf(web).getLastLoadedUrl());

		// Both URLs are overridden, but only a link other than the more page starts an activity;
		// the more page URL starts none.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, startedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, moreUrl));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backClosesAnOpenOverlayOnly() {
		// Back returns false with no overlay open, leaving it to the activity, and true when it
		// closed one.
		assertFalse(cp.onBackPressed());
		cp.showExitCP();
		ViewGroup root = lastWindow();
		assertTrue(cp.onBackPressed());
		assertEquals(View.GONE, root.getVisibility());
		assertFalse(windows().contains(root));
		assertEquals(1, closed);
		assertFalse(cp.onBackPressed());
	}

	@Test
	public void popWindowShowsItsImageAndReportsItsClick() throws Exception {
		serve("popwindow/" + activity.getPackageName() + ".json",
				"{\"link\":\"" + LINK + "\",\"imageUrl\":\"" + base + "/img/pop.png\"}");
		serveImage("img/pop.png");
		int before = windows().size();
		// The static entry point builds its own CPManager without the test listener, so this test
		// counts windows instead of listener calls.
		ZYCrossPromotion.setCurrentContext(activity);
		ZYCrossPromotion.init();
		ZYCrossPromotion.showPopWindow();
		waitFor(() -> windows().size() > before);
		ImageView pop = find(lastWindow(), ImageView.class, LINK);
		assertEquals(140, ((BitmapDrawable) pop.getDrawable()).getBitmap().getWidth());

		pop.performClick();
		assertEquals(LINK, startedUrl());
		// The click is also reported to the server, which is expected to write the link and a
		// newline to clicks.txt; that happens asynchronously, hence the wait.
		File clicks = new File(folder.getRoot(), "clicks.txt");
		waitFor(clicks::exists);
		assertEquals(LINK + "\n", new String(Files.readAllBytes(clicks.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void popWindowSitsAtTheSetPositionReplacesTheLastAndTellsItsListener() throws Exception {
		// No JSON is served yet, so the first request fails and reports OnFailLoaded.
		cp.requestNewPopWindow();
		waitFor(() -> failed == 1);
		serve("popwindow/" + activity.getPackageName() + ".json",
				"{\"link\":\"" + LINK + "\",\"imageUrl\":\"" + base + "/img/pop.png\"}");
		serveImage("img/pop.png");
		// The position set before the request becomes the window's layout x and y.
		cp.setPopWindowPosition(30, 40);
		int before = windows().size();
		cp.requestNewPopWindow();
		waitFor(() -> loaded == 1);
		View first = lastWindow();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) first.getLayoutParams();
		assertEquals(30, params.x);
		assertEquals(40, params.y);

		// A new pop window replaces the old one: the window count is up by one overall and the
		// first window is gone.
		cp.requestNewPopWindow();
		waitFor(() -> loaded == 2);
		assertEquals(before + 1, windows().size());
		assertFalse(windows().contains(first));
	}
}
