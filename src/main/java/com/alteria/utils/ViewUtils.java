/*
 * Sets one visibility on any number of views in a single call; the three public setters all go
 * through setVisibility, and isGone tests one view.
 */
package com.alteria.utils;

import android.view.View;

/**
 * Visibility helpers.
 */
public class ViewUtils {

	public static void visible(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public static void gone(View... views) {
		setVisibility(View.GONE, views);
	}

	public static void invisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	public static boolean isGone(View view) {
		return view.getVisibility() == View.GONE;
	}

	private static void setVisibility(int visibility, View... views) {
		// Views are changed in order, so a null in the array throws after the views before it have
		// already changed.
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

}
