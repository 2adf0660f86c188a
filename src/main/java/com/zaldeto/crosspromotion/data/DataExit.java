package com.zaldeto.crosspromotion.data;

import android.graphics.Bitmap;

/** Exit or pop-window data from the cross-promotion server (JSON). */
public class DataExit {
	public String adId;
	public String link;
	public String imageUrl;
	public String landscapeImageUrl;
	public String portraitImageUrl;
	/** Loaded from the image URL; not part of the JSON. */
	public transient Bitmap imageBitmap;
}
