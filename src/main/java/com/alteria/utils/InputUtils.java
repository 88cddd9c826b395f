/*
 * Reads, tests and clears text fields, and shows or hides the soft keyboard.
 */
package com.alteria.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Text field helpers.
 */
public class InputUtils {

	/**
	 * The field's text without leading and trailing spaces.
	 */
	public static String getText(EditText editText) {
		// Every text check below goes through this method, so leading and trailing spaces never
		// count.
		return editText.getText().toString().trim();
	}

	public static boolean isEmpty(EditText editText) {
		// A field holding only spaces counts as empty.
		return getText(editText).length() == 0;
	}

	/**
	 * True when the text is made of digits only, leading zeros included.
	 */
	public static boolean isNumber(EditText editText) {
		// matches requires the whole text to be digits, so an empty field or "12 3" gives false,
		// while "007" gives true.
		return getText(editText).matches("[0-9]+");
	}

	public static void clear(EditText editText) {
		editText.setText("");
	}

	public static void hideSoftKey(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token tells the input method which window's keyboard to hide; flag 0 adds no
		// extra conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKey(Context context, View view) {
		// The view takes focus first, because the keyboard is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

}
