package com.alteria.utils;

import java.util.regex.Pattern;

import android.widget.EditText;

/**
 * Checks the syntax of an e-mail address typed in a field.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validate(EditText editText) {
		return EMAIL.matcher(InputUtils.getText(editText)).matches();
	}

}
