/*
 * Applies bundled asset fonts to TextViews, loading each font file once and reusing it from a
 * shared cache. setTypeface maps a Type to one of five asset files through private helpers, all of
 * which funnel into get.
 */
package com.callarix.commons.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

public class TypefaceUtils {

	static final private String TAG = "Typefaceutils";

	public static enum Type {
		REGULAR, BOLD, ITALIC, HEADLINE_BOLD, HEADLINE_REGULAR;
	}

	/**
	 * Sized for the five font files named below; every access goes through get, which locks on it.
	 */
	static private final DataCache<String, Typeface> mFonts;

	static {
		mFonts = new DataCache<String, Typeface>(5);
	}

	/**
	 * The check, load and store run under one lock, so two threads cannot load the same file
	 * twice. A failed load logs and returns Typeface.DEFAULT without caching it, so the next call
	 * tries the asset again.
	 */
	private static Typeface get(Context c, String name) {
		synchronized (mFonts) {
			if (!mFonts.containsKey(name)) {
				try {
					Typeface typeface = Typeface.createFromAsset(c.getAssets(),
							name);
					mFonts.putObjectForKey(name, typeface);
				} catch (Exception e) {
					Log.e(TAG, "Could not get typeface '" + name
							+ "' because " + e.getMessage());
					return Typeface.DEFAULT;
				}
			}
			return mFonts.objectForKey(name);
		}
	}

	private static Typeface bold(Context context) {
		return get(context, "MovistarText-Bold.ttf");
	}

	private static Typeface italic(Context context) {
		return get(context, "MovistarText-Italic.ttf");
	}

	private static Typeface regular(Context context) {
		return get(context, "MovistarText-Regular.ttf");
	}

	private static Typeface headlineBold(Context context) {
		return get(context, "MovistarHeadline-Bold.ttf");
	}

	private static Typeface headlineRegular(Context context) {
		return get(context, "MovistarHeadline-Regular.ttf");
	}

	/**
	 * Unlike setTypeface, this does not add the subpixel text flag.
	 */
	public static void setMovistarBold(Context context, TextView... views) {
		Typeface typeface = get(context, "MovistarText-Bold.ttf");
		for (TextView view : views) {
			view.setTypeface(typeface);
		}
	}

	private static void setTypeface(Typeface tf, TextView... textViews) {
		for (TextView textView : textViews) {
			// ORing keeps the view's existing paint flags while adding subpixel text rendering.
			textView.setPaintFlags(textView.getPaintFlags()
					| Paint.SUBPIXEL_TEXT_FLAG);
			textView.setTypeface(tf);
		}
	}

	public static void setTypeface(Type type, Context context,
			TextView... textViews) {

		// A null type throws NullPointerException here, as switching on a null enum always does.
		switch (type) {
		case REGULAR:
			setTypeface(TypefaceUtils.regular(context), textViews);
			break;
		case BOLD:
			setTypeface(TypefaceUtils.bold(context), textViews);
			break;
		case ITALIC:
			setTypeface(TypefaceUtils.italic(context), textViews);
			break;
		case HEADLINE_BOLD:
			setTypeface(TypefaceUtils.headlineBold(context), textViews);
			break;
		case HEADLINE_REGULAR:
			setTypeface(TypefaceUtils.headlineRegular(context), textViews);
			break;

		default:
			break;
		}
	}
}
