/*
 * Shows cross-promotion overlays by adding views straight to the hosting Activity's window
 * manager: an exit screen, a small floating image and a web page of more games. requestExitCP
 * downloads JSON into a DataExit and then an image for the current orientation, setting two flags
 * that isExitCPLoaded combines. showExitCP later builds the exit overlay from whatever has arrived
 * by then. requestNewPopWindow downloads its own JSON and image and attaches the floating image as
 * soon as the image decodes. The exit overlay and the more page share rlRootExit, so hideExitCP
 * and onBackPressed close whichever one is showing. A click on a promoted image opens its link and
 * reports it to a click URL.
 */
package com.zaldeto.crosspromotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldeto.crosspromotion.data.DataExit;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
public class CPManager {
	// The order of these values in mButtonTypes gives each exit button its tag index, which
	// clickExitButtonEvent maps to exit (0), close (1) and more page (2).
	private enum ButtonType {
		Yes, Cancel, More
	}

	// The exit listener only ever receives OnClosed; the pop-window listener receives OnLoaded or
	// OnFailLoaded.
	public interface OnRequestListener {
		public void OnClosed();

		public void OnFailLoaded();

		public void OnLoaded();

	}

	// The leading slash makes this an absolute classpath path for getResourceAsStream; init strips
	// it when falling back to the asset folder.
	private static final String BaseResourceRoot = "/com/zaldeto/crosspromotion/resimage/";
	private static final String TAG = "CPManager";
	// One static client serves every instance and PingUrlRunnable, which is static and has no
	// outer instance.
	private static AsyncHttpClient client = new AsyncHttpClient();
	// Background color shared by the exit overlay and the more page.
	private static int mBgColor = Color.parseColor("#df000000");

	private Bitmap mBitmapExitGameFlag;
	private HashMap<ButtonType, Bitmap> mButtonBitmap;
	// The array index of each type becomes the tag of its button in showExitCP.
	private ButtonType mButtonTypes[] = new ButtonType[] { ButtonType.Yes,
			ButtonType.Cancel, ButtonType.More };

	private Context mContext;
	private DataExit mDataExit;
	private String mDefaultBannerAdId;
	// Both flags are cleared by requestExitCP and set by its callbacks. The image flag is only set
	// after the data has parsed and the image has downloaded.
	private boolean mIsExitDataLoaded = false;
	private boolean mIsExitImageLoaded = false;

	private OnRequestListener mOnExitRequestListener;
	private OnRequestListener mOnPopWindowRequestListener;
	// Pixel offsets of the floating window. Changes apply only to the next window that
	// requestNewPopWindow adds.
	private int mPopWindowX = 100, mPopWindowY = 100;
	// Holds the attached floating window so the next one can replace it. It is removed only in
	// that case.
	private View mPopWindowView;

	// Non-null exactly while the exit overlay or the more page is attached; hideExitCP sets it
	// back to null.
	private RelativeLayout rlRootExit;
	// Bound to the thread that creates the manager; used to queue click pings.
	private Handler handler = new Handler();

	// The show methods and the pop window cast the context to Activity, so an Activity must be
	// passed. init decodes the bundled bitmaps synchronously here.
	public CPManager(final Context context) {
		mContext = context;
		init();
	}

	// Each image is first read as a classpath resource and, if that yields no bitmap, from assets
	// with the leading slash dropped. For example,
	// "/com/zaldeto/crosspromotion/resimage/ic_yes.png" is looked up as asset
	// "com/zaldeto/crosspromotion/resimage/ic_yes.png". If both lookups fail, null is stored.
	private void init() {
		mButtonBitmap = new HashMap<CPManager.ButtonType, Bitmap>();
		HashMap<ButtonType, String> maps = new HashMap<CPManager.ButtonType, String>();
		maps.put(ButtonType.Yes, "ic_yes.png");
		maps.put(ButtonType.Cancel, "ic_cancel.png");
		maps.put(ButtonType.More, "ic_more.png");
		for (ButtonType buttonType : ButtonType.values()) {
			String path = BaseResourceRoot + maps.get(buttonType);
			Bitmap bitmap = BitmapFactory.decodeStream(this.getClass()
					.getResourceAsStream(path));
			if (bitmap == null) {
				bitmap = CommonUtils.getBitmapFromAsset(mContext, path
						.substring(1));
			}
			mButtonBitmap.put(buttonType, bitmap);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(this.getClass()
				.getResourceAsStream(BaseResourceRoot + "ic_exitgame.png"));
		if (bitmap == null) {
			bitmap = CommonUtils.getBitmapFromAsset(mContext, (BaseResourceRoot + "ic_exitgame.png")
					.substring(1));
		}
		mBitmapExitGameFlag = bitmap;
	}

	// Builds an intent with only a data URI and lets the system pick the handler. Exceptions from
	// startActivity, such as no matching activity, are logged rather than thrown.
	private void openUrl(String url) {
		try {
			Intent browserIntent = new Intent();
			browserIntent.setData(Uri.parse(url));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(browserIntent);
		} catch (Exception e) {
			LogEx.e(TAG, "Open Ad error. ", e);
		}
	}

	// Safe to call repeatedly because the null check makes later calls do nothing. It does not
	// notify any listener; callers that need OnClosed call it themselves.
	public void hideExitCP() {
		LogEx.d(TAG, " hideExitCP ");
		if (rlRootExit != null) {
			rlRootExit.removeAllViews();
			rlRootExit.setVisibility(View.GONE);
			((Activity) mContext).getWindowManager().removeView(rlRootExit);
			rlRootExit = null;
		}
	}

	// Stays false when the JSON has no image URL for the current orientation, even though the data
	// parsed.
	public boolean isExitCPLoaded() {
		return mIsExitDataLoaded && mIsExitImageLoaded;
	}

	// Meant to be called from the Activity's back handling. It returns true when an overlay was
	// closed, so the caller should then skip its own back behaviour. Closing the more page this
	// way also reports OnClosed to the exit listener.
	public boolean onBackPressed() {
		if (rlRootExit != null) {
			hideExitCP();
			if (mOnExitRequestListener != null) {
				mOnExitRequestListener.OnClosed();
			}
			return true;
		}
		return false;
	}

	// Clears both flags first so isExitCPLoaded is false until this round completes. mDataExit is
	// replaced only when parsing succeeds, so a failed round keeps the previous data for
	// showExitCP.
	public void requestExitCP() {
		mIsExitDataLoaded = false;
		mIsExitImageLoaded = false;
		client.get(AdConfig.getExitCPDataUrl(this.mContext.getPackageName()),
				null, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int responseCode, Header[] header,
							byte[] data, Throwable ex) {
						// The body can be absent on failure, so it is only appended when present.
						if (data != null) {
							LogEx.e(TAG, "Fetch Exit CP data fails. ResponseCode:"
									+ responseCode + "," + new String(data));
						} else
							LogEx.e(TAG, "Fetch Exit CP Data fails. ResponseCode:"
									+ responseCode);
					}

					@Override
					public void onSuccess(int responseCode, Header[] header,
							byte[] data) {
						// Only 200 is parsed; any other success code is just logged and leaves
						// both flags false.
						if (responseCode == 200) {
							String jsonString = new String(data);
							LogEx.d(TAG, "Fetch Exit CP data secc.");
							LogEx.d(TAG, "Data:" + jsonString);
							try {
								Gson gson = new Gson();
								mDataExit = gson.fromJson(jsonString,
										new TypeToken<DataExit>() {
										}.getType());
								mIsExitDataLoaded = true;
							} catch (Exception e) {
								LogEx.e(TAG, "Gson DataExit error.", e);
								return;
							}

							String imageUrlString;
							// The orientation at the moment the response arrives decides which
							// image is downloaded.
							if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								imageUrlString = mDataExit.landscapeImageUrl;
							} else {
								imageUrlString = mDataExit.portraitImageUrl;
							}

							// Without an image URL no second request is made, and showExitCP can
							// still use adId or the default banner.
							if (!TextUtils.isEmpty(imageUrlString)) {
								client.get(imageUrlString,
										new BinaryHttpResponseHandler() {

											@Override
											public void onFailure(
													int responseCode,
													Header[] header,
													byte[] data, Throwable ex) {
												LogEx.e(TAG, "Load Image Fails. ResponseCode:"
														+ responseCode, ex);

											}

											@Override
											public void onSuccess(
													int responseCode,
													Header[] header, byte[] data) {
												// The bitmap is stored on mDataExit, where
												// showExitCP and ImageRunnable read it.
												mDataExit.imageBitmap = BitmapFactory
														.decodeByteArray(data,
																0, data.length);
												LogEx.d(TAG, "Load Image Secc");
												mIsExitImageLoaded = true;
											}
										});
							}
						} else {
							LogEx.d(TAG, "Fetch Exit CP data secc. ResponseCode:"
									+ responseCode);
						}
					}
				});
	}

	// No loaded flags here: a successful download attaches the window immediately. OnFailLoaded
	// fires only for network failures of either request. A non-200 code, a parse error, null data
	// or an empty image URL end silently.
	public void requestNewPopWindow() {

		client.get(AdConfig.getPopWindowUrl(this.mContext.getPackageName()),
				null, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int responseCode, Header[] header,
							byte[] data, Throwable ex) {
						if (data != null) {
							LogEx.e(TAG, "Fetch PopWindow data fails. ResponseCode:"
									+ responseCode + "," + new String(data));
						} else
							LogEx.e(TAG, "Fetch PopWindow Data fails. ResponseCode:"
									+ responseCode);
						if (mOnPopWindowRequestListener != null) {
							mOnPopWindowRequestListener.OnFailLoaded();
						}
					}

					@Override
					public void onSuccess(int responseCode, Header[] header,
							byte[] data) {
						if (responseCode == 200) {
							String jsonString = new String(data);
							LogEx.d(TAG, "Fetch PopWindow data secc.");
							LogEx.d(TAG, "Data:" + jsonString);
							final DataExit popData;
							try {
								Gson gson = new Gson();
								popData = gson.fromJson(jsonString,
										new TypeToken<DataExit>() {
										}.getType());
							} catch (Exception e) {
								LogEx.e(TAG, "Gson PopWindow error.", e);
								return;
							}

							// Without an image there is nothing to show, so the request stops
							// here.
							if (popData == null
									|| TextUtils.isEmpty(popData.imageUrl)) {
								return;
							}

							client.get(popData.imageUrl,
									new BinaryHttpResponseHandler() {

										@Override
										public void onFailure(
												int responseCode, Header[] header,
												byte[] data, Throwable ex) {
											LogEx.e(TAG, "Load PopWindow Image Fails. ResponseCode:"
													+ responseCode, ex);
											if (mOnPopWindowRequestListener != null) {
												mOnPopWindowRequestListener.OnFailLoaded();
											}
										}

										@Override
										public void onSuccess(
												int responseCode, Header[] header,
												byte[] data) {
											Bitmap bitmap = BitmapFactory
													.decodeByteArray(data, 0,
															data.length);
											LogEx.d(TAG, "Load PopWindow Image Secc");

											// The window manager comes from the Activity, which is
											// why the context must be one.
											Activity activity = (Activity) mContext;
											RelativeLayout contentView = new RelativeLayout(
													mContext);
											contentView.setBackgroundColor(Color.WHITE);

											// A fixed 72x72 dp square placed at the pixel offset
											// set by setPopWindowPosition (100,100 by default) from
											// the top-left corner. It replaces the previous one.
											WindowManager.LayoutParams params = new WindowManager.LayoutParams(
													CommonUtils.dip2px(mContext,
															72),
													CommonUtils.dip2px(mContext,
															72),
													5,
													WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
													PixelFormat.TRANSLUCENT);
											params.gravity = Gravity.TOP
													| Gravity.LEFT;
											params.x = mPopWindowX;
											params.y = mPopWindowY;

											ImageView imageView = new ImageView(
													mContext);
											imageView.setScaleType(ScaleType.FIT_XY);
											imageView.setImageBitmap(bitmap);
											RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.MATCH_PARENT);
											imageView
													.setLayoutParams(layoutParams);
											contentView.addView(imageView);
											// The link travels in the view tag for
											// clickAdImageEvent to read.
											imageView
													.setTag(popData.link);
											imageView
													.setOnClickListener(new clickAdImageEvent());
											// Removing the previous window first keeps at most one
											// floating window attached.
											if (mPopWindowView != null) {
												activity.getWindowManager().removeView(mPopWindowView);
											}
											mPopWindowView = contentView;
											activity.getWindowManager().addView(
													contentView, params);
											if (mOnPopWindowRequestListener != null) {
												mOnPopWindowRequestListener.OnLoaded();
											}
										}
									});

						} else {
							LogEx.d(TAG, "Fetch PopWindow data secc. ResponseCode:"
									+ responseCode);
						}
					}
				});
	}

	// Used by showExitCP when there is no server data, or when the server supplied neither an ad
	// id nor an image. Set it before showing.
	public void setDefaultBannerAdId(String defaultBannerAdId) {
		mDefaultBannerAdId = defaultBannerAdId;
	}

	public void setOnExitRequestListener(
			OnRequestListener onExitRequestListener) {
		this.mOnExitRequestListener = onExitRequestListener;
	}

	public void setOnPopWindowRequestListener(
			OnRequestListener onPopWindowRequestListener) {
		this.mOnPopWindowRequestListener = onPopWindowRequestListener;
	}

	public void setPopWindowPosition(int x, int y) {
		this.mPopWindowX = x;
		this.mPopWindowY = y;
	}

	// Builds the exit overlay: a game-flag image at the top, a row of three buttons at the bottom
	// and an ad area between them. It can be called before loading finishes, in which case the ad
	// area falls back to the default banner.
	public void showExitCP() {
		Activity activity = (Activity) mContext;
		rlRootExit = new RelativeLayout(mContext);
		rlRootExit.setBackgroundColor(mBgColor);
		rlRootExit.setFocusable(true);
		rlRootExit.requestFocus();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// add game flag.
		RelativeLayout.LayoutParams params = null;
		ImageView ivGameFlag = new ImageView(mContext);
		// These ids let the ad area's ABOVE and BELOW rules refer to the flag and the button row.
		ivGameFlag.setId(1);
		ivGameFlag.setImageBitmap(mBitmapExitGameFlag);
		ivGameFlag.setScaleType(ScaleType.FIT_XY);

		int screenWidth, screenHeight;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// In landscape the two dimensions are swapped, so the same pair of values reaches
		// transformValue in either orientation.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		int left = CommonUtils.transformValue(210, 540, screenWidth);
		int top = CommonUtils.transformValue(40, 888, screenHeight);
		// Although named left and top, these two values are used as the flag's width and height.
		params = new RelativeLayout.LayoutParams(left, top);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlRootExit.addView(ivGameFlag, params);

		int buttonWidth = CommonUtils.transformValue(140, 540, screenWidth);
		int buttonHeight = CommonUtils.transformValue(65, 888, screenHeight);
		LinearLayout layoutBottom = new LinearLayout(mContext);
		layoutBottom.setId(2);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParams = null;
		LinearLayout layoutTmp = null;
		params.bottomMargin = CommonUtils.transformValue(22, 888, screenHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Each button sits in its own wrapper with weight 1, so the three wrappers split the row
		// width equally and each button is centred in its third. The tag is the loop index.
		for (int i = 0; i < mButtonTypes.length; i++) {
			ButtonType buttonType = mButtonTypes[i];
			layoutTmp = new LinearLayout(mContext);
			layoutTmp.setGravity(Gravity.CENTER);

			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth,
					buttonHeight);
			buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			ImageButton imageButton = new ImageButton(mContext);
			imageButton.setBackgroundColor(Color.TRANSPARENT);
			imageButton.setScaleType(ScaleType.FIT_XY);
			imageButton.setImageBitmap(mButtonBitmap.get(buttonType));
			imageButton.setOnClickListener(new clickExitButtonEvent());
			imageButton.setTag(i);
			layoutTmp.addView(imageButton, buttonLayoutParams);
			layoutBottom.addView(layoutTmp, layoutParams);
		}

		rlRootExit.addView(layoutBottom, params);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Stretches the ad area over the space between the flag and the button row.
		params.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		params.addRule(RelativeLayout.BELOW, ivGameFlag.getId());
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// These extras are attached to the request used by both AdView branches below.
		Bundle bundle = new Bundle();
		bundle.putString("color_bg", "AAAAFF");
		bundle.putString("color_bg_top", "FFFFFF");
		bundle.putString("color_border", "FFFFFF");
		bundle.putString("color_link", "000080");
		bundle.putString("color_text", "808080");
		bundle.putString("color_url", "008000");
		AdMobExtras adMobExtras = new AdMobExtras(bundle);
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(adMobExtras).build();

		// Choice of ad: with no data, or with neither adId nor image, the default banner id is
		// used. An image takes precedence over adId. For example, adId "x" plus a loaded image
		// shows the image, and adId "x" without an image shows a banner for "x".
		boolean useAdmobBanner = mDataExit == null
				|| (TextUtils.isEmpty(mDataExit.adId) && mDataExit.imageBitmap == null);
		if (useAdmobBanner) {
			AdView adView = new AdView(mContext);
			adView.setAdUnitId(mDefaultBannerAdId);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			rlRootExit.addView(adView, params);
			adView.loadAd(adRequest);
		} else if (mDataExit.imageBitmap != null) {
			// The margins scale with screenHeight the same way as the other sizes.
			params.topMargin = CommonUtils
					.transformValue(10, 888, screenHeight);
			params.bottomMargin = CommonUtils.transformValue(10, 888,
					screenHeight);
			ImageView ivAd = new ImageView(mContext);
			ivAd.setImageBitmap(mDataExit.imageBitmap);
			ivAd.setScaleType(ScaleType.CENTER_INSIDE);
			ivAd.setTag(mDataExit.link);
			ivAd.setOnClickListener(new clickAdImageEvent());
			rlRootExit.addView(ivAd, params);
			// Posting defers the resize until after layout, when ivAd has a measured width and
			// height.
			ivAd.post(new ImageRunnable(ivAd));
		} else {
			AdView adView = new AdView(mContext);
			adView.setAdUnitId(mDataExit.adId);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			rlRootExit.addView(adView, params);
			adView.loadAd(adRequest);
		}

		// With FLAG_NOT_FOCUSABLE the overlay window does not take key focus, so the back key
		// still reaches the Activity, which must forward it to onBackPressed.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				5,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		activity.getWindowManager().addView(rlRootExit, wmParams);
	}

	public void showLayerCP() {

	}

	// Reuses rlRootExit, so hideExitCP and onBackPressed close this page the same way as the exit
	// overlay. The page is a 50 dp gradient header above a WebView that fills the rest.
	public void showMorePage() {
		LogEx.d(TAG, " showMorePage ");
		Activity activity = (Activity) mContext;
		rlRootExit = new RelativeLayout(mContext);
		rlRootExit.setBackgroundColor(mBgColor);
		rlRootExit.setFocusable(true);
		rlRootExit.requestFocus();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		rlRootExit.addView(linearLayout, params);

		// header
		RelativeLayout rlHeader = new RelativeLayout(mContext);
		GradientDrawable bgDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#4dc4ff"),Color.parseColor("#177daf")});
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT ,CommonUtils.dip2px(mContext, 50));
		headerLayoutParams.gravity = Gravity.CENTER;
		// setBackground exists from Jelly Bean on; older versions use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			rlHeader.setBackground(bgDrawable);
		} else {
			rlHeader.setBackgroundDrawable(bgDrawable);
		}
		rlHeader.setGravity(Gravity.CENTER);
		linearLayout.addView(rlHeader, headerLayoutParams);
		
		TextView textView = new TextView(mContext);
		textView.setText("MoreGame");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		textView.setTextColor(Color.parseColor("#003b58"));
		textView.setGravity(Gravity.CENTER);
		textView.setShadowLayer(1, CommonUtils.dip2px(mContext, 1), CommonUtils.dip2px(mContext, 1), 0x69000000+Color.WHITE);
		RelativeLayout.LayoutParams moreTextlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
		moreTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlHeader.addView(textView, moreTextlayoutParams);

		WebView webView = new WebView(mContext);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.addView(webView, linearParams);
		webView.setDrawingCacheEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		@SuppressWarnings("rawtypes")
		Class[] argsClass = new Class[] { int.class, Paint.class };
		// setLayerType is looked up and invoked reflectively on Honeycomb and later to switch to a
		// software layer. Any Throwable is ignored, so the page still loads without it.
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				Method methodWebView = webView.getClass().getMethod(
						"setLayerType", argsClass);
				methodWebView.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Throwable ignored) {

		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setUseWideViewPort(true);
		// The start and finish callbacks only call super; errors are logged.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				LogEx.d(TAG, failingUrl + ",errorCode=" + errorCode
						+ ",description=" + description);
			}

			// Only the more-page URL itself loads inside the WebView; every other link opens
			// externally through openUrl. Returning true stops the WebView from navigating on its
			// own.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equalsIgnoreCase(AdConfig.getMorePageDataURL(mContext
						.getPackageName()))) {
					view.loadUrl(url);
				} else {
					openUrl(url);
				}
				return true;
			}

		});

		webView.loadUrl(AdConfig.getMorePageDataURL(mContext.getPackageName()));
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				5,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		activity.getWindowManager().addView(rlRootExit, wmParams);
	}

	// The view's tag must be non-null because its string form is the link. The ping is queued on
	// handler, so it runs after this click has been handled.
	private class clickAdImageEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String linkString = v.getTag().toString();
			openUrl(linkString);
			handler.post(new PingUrlRunnable(linkString));
		}
	}

	// The tag is the button's index in mButtonTypes. Index 0 ends the whole process through
	// System.exit. Index 1 closes the overlay and reports OnClosed. Index 2 swaps the overlay for
	// the more page without reporting OnClosed.
	private class clickExitButtonEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				System.exit(0);
				break;
			case 1:
				hideExitCP();
				if (mOnExitRequestListener != null) {
					mOnExitRequestListener.OnClosed();
				}
				break;
			case 2:
				hideExitCP();
				showMorePage();
				break;
			}
		}

	}

	// Resizes the ad image to the largest box with the bitmap's aspect ratio that fits inside its
	// measured area, then animates scaleX from 0 to 1 over 300 ms. For example, a 600x300 area
	// (ratio 2.0) with a 400x400 bitmap (ratio 1.0) takes the first branch: height 300, width 300.
	// A 500x300 area (1.67) with an 800x400 bitmap (2.0) takes the second: width 500, height 250.
	private class ImageRunnable implements Runnable {
		private ImageView ivAd;

		public ImageRunnable(ImageView ivAd) {
			this.ivAd = ivAd;
		}

		@Override
		public void run() {
			// The new size matches the bitmap's ratio, so stretching to fill it does not distort
			// the image.
			ivAd.setScaleType(ScaleType.FIT_XY);
			float rateConWH = ivAd.getWidth() * 1.0f / ivAd.getHeight();
			float rateBitmap = mDataExit.imageBitmap.getWidth() * 1.0f
					/ mDataExit.imageBitmap.getHeight();
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) ivAd
					.getLayoutParams();

			LogEx.d(TAG, "rateConWH[w=" + ivAd.getWidth() + ",h="
					+ ivAd.getHeight() + "," + rateConWH + "]");
			LogEx.d(TAG, "rateBitmap[w=" + mDataExit.imageBitmap.getWidth()
					+ ",h=" + mDataExit.imageBitmap.getHeight() + ","
					+ rateBitmap + "]");

			if (rateConWH > rateBitmap) {
				layoutParams.height = ivAd.getHeight();
				layoutParams.width = (int) (layoutParams.height * rateBitmap);
			} else {
				layoutParams.width = ivAd.getWidth();
				layoutParams.height = (int) (layoutParams.width / rateBitmap);
			}
			ivAd.setLayoutParams(layoutParams);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(ObjectAnimator.ofFloat(ivAd, "scaleX", 0f,1.0f));
			animatorSet.setDuration(300l);
			animatorSet.start();
		}
	}

	// Posts the clicked link as parameter "key" to the click URL. Being static, it relies on the
	// static client and not on a manager instance.
	static class PingUrlRunnable implements Runnable {
		private String url;

		public PingUrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			RequestParams param = new RequestParams();
			param.put("key", url);
			client.post(AdConfig.getPostClickUrl(),
					param, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int responseCode, Header[] headers,
								byte[] data, Throwable ex) {
							// The failure body can be null, and building a String from it would
							// throw, so logging is guarded and any exception is dropped.
							try {
								LogEx.d(TAG, "send click fails. ResponseCode:"
										+ responseCode + " "	+ new String(data));
							} catch (Exception e) {
								
							}
						}

						@Override
						public void onSuccess(int responseCode, Header[] headers,
								byte[] data) {
							LogEx.d(TAG, "send click secc");
						}
					});
		}
	};
}
