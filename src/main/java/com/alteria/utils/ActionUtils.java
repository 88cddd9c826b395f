/*
 * Asks the system to show a url by starting a view intent from the given context.
 */
package com.alteria.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intent helpers.
 */
public class ActionUtils {

	/**
	 * Opens the url in a browser.
	 */
	public static void goToBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

}
