package com.synomex.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that shows the GIF at the given URL, such as file:///android_asset/pose_01.gif.
 */
public class GifWebView extends WebView {

	public GifWebView(Context context, String url) {
		super(context);
		// The URL starts loading as the view is built, so no later call is needed.
		loadUrl(url);
	}
}
