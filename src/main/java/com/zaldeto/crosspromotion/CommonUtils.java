package com.zaldeto.crosspromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

	/** The bitmap of an asset, or null when the asset is missing or unreadable. */
	public static Bitmap getBitmapFromAsset(Context context, String path) {
		try (InputStream is = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Scales a length given on the design screen (540x888) to the real screen size. */
	public static int transformValue(int value, int designSize, int actualSize) {
		return value * actualSize / designSize;
	}
}
