package com.zaldeto.crosspromotion;

import android.content.Context;

/** Static entry point of the cross-promotion library, over one CPManager. */
public class ZYCrossPromotion {
	private static Context mContext;
	private static String mDefaultBannerAdId;
	private static CPManager mCPManager;

	public static void setCurrentContext(Context context) {
		mContext = context;
	}

	public static void setDefaultBannerAdId(String defaultBannerAdId) {
		mDefaultBannerAdId = defaultBannerAdId;
	}

	public static void init() {
		mCPManager = new CPManager(mContext);
		mCPManager.setDefaultBannerAdId(mDefaultBannerAdId);
	}

	public static void requestExitCP() {
		mCPManager.requestExitCP();
	}

	public static void requestNewPopWindow() {
		mCPManager.requestNewPopWindow();
	}

	/** CPManager shows a pop window as soon as its image arrives, so this fetches a new one. */
	public static void showPopWindow() {
		mCPManager.requestNewPopWindow();
	}

	public static boolean onBackPressed() {
		return mCPManager.onBackPressed();
	}

	public static void showExitCP() {
		mCPManager.showExitCP();
	}
}
