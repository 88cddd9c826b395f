/*
 * Persists session and account values in one private SharedPreferences file whose name comes from
 * the static KEY, so every getter and setter uses the same file until setKey changes it. Setters
 * write one value and commit synchronously, returning whether the write succeeded; getters return
 * a per-key default when nothing is stored. login and logout flip the logged-in flag, and logout
 * also drops the remembered set, account number and SIM id. The connection type lives only in a
 * static field and is never written to disk.
 */
package com.callarix.commons.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SessionStore {

	/**
	 * Held only in memory through setConnectionType; nothing here reads the device's network state
	 * to fill it.
	 */
	public static enum ConnectionTypeEnum {
		CONN_3G, CONN_WIFI;
	}

	/**
	 * This app can share SharedPreferences with others, but using a different
	 * KEY depending on your needs
	 */
	private static String KEY = "movistar";

	/**
	 * Changes the file for all later calls in the process; values written under the previous name
	 * stay there and are not copied, so call this before any reads or writes.
	 */
	public static void setKey(String prefix) {
		KEY = prefix;
	}

	private static final String SESSION_TOKEN = "SESSION_TOKEN";
	private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
	private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String REG_PHONE_NUMBER = "REG_PHONE_NUMBER";
	private static final String APP_ID = "APP_ID";
	private static final String ACCOUNT_QTY = "ACCOUNT_QTY";
	private static final String EMAIL = "EMAIL";
	private static final String PASSWORD = "PASSWORD";
	private static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";
	private static final String SIM_ID = "SIM_ID";
	private static final String REMEMBER_ME = "REMEMBER_ME";
	private static final String LOGGED_IN = "LOGGED_IN";
	private static final String APP_VERSION = "APP_VERSION";
	private static final String REG_ID = "REG_ID";
	/**
	 * Starts as null and is null again after every process restart, since it is never persisted.
	 */
	private static ConnectionTypeEnum connectionType;

	public static boolean setSessionToken(String sessionToken, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(SESSION_TOKEN, sessionToken);
		return editor.commit();
	}

	public static String getSessionToken(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(SESSION_TOKEN, null);
	}

	public static boolean setAccountType(String accountType, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(ACCOUNT_TYPE, accountType);
		return editor.commit();
	}

	public static String getAccountType(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(ACCOUNT_TYPE, null);
	}

	public static boolean setPhoneNumber(String phoneNumber, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(PHONE_NUMBER, phoneNumber);
		return editor.commit();
	}

	public static String getPhoneNumber(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(PHONE_NUMBER, null);
	}

    public static boolean setRegPhoneNumber(String phoneNumber, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE).edit();
        editor.putString(REG_PHONE_NUMBER, phoneNumber);
        return editor.commit();
    }

    /**
     * Unlike most getters here, returns an empty string rather than null when nothing was saved.
     */
    public static String getRegPhoneNumber(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .getString(REG_PHONE_NUMBER, "");
    }

	public static boolean setAppId(String appId, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(APP_ID, appId);
		return editor.commit();
	}

	/**
	 * Without a saved id this returns the recargafacil application id, "2".
	 */
	public static String getAppId(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(APP_ID, Consts.ApplicationIds.recargafacil);
	}

	public static boolean setAccountQty(String quantity, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(ACCOUNT_QTY, quantity);
		return editor.commit();
	}

	public static String getAccountQty(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(ACCOUNT_QTY, null);
	}

	public static boolean setEmail(String email, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(EMAIL, email);
		return editor.commit();
	}

	public static boolean setPassword(String password, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(PASSWORD, password);
		return editor.commit();
	}

	public static boolean setAccountNumber(String number, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(ACCOUNT_NUMBER, number);
		return editor.commit();
	}

	public static boolean setSimId(String iccid, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(SIM_ID, iccid);
		return editor.commit();
	}

	public static void setConnectionType(ConnectionTypeEnum connection) {
		SessionStore.connectionType = connection;

	}

	public static String getEmail(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(EMAIL, null);
	}

	public static String getPassword(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(PASSWORD, null);
	}

	public static String getAccountNumber(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(ACCOUNT_NUMBER, null);
	}

	public static String getSimId(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(SIM_ID, null);
	}

	public static ConnectionTypeEnum getConnectionType() {
		return SessionStore.connectionType;
	}

	/**
	 * Adds one entry to the remembered set rather than replacing it; passing null removes the
	 * whole set.
	 */
	public static void setRememberMe(String remembermeNum, Context context) {
		setPersistentObjectSet(context, REMEMBER_ME, remembermeNum);
	}

	public static Set<String> getRememberMe(Context context) {
		return getPersistentObjectSet(context, REMEMBER_ME);
	}

	/**
	 * Writing null through putString removes the key, so afterwards getAccountNumber and getSimId
	 * return null and isRemembered is false for every account; the session token, phone number,
	 * email and password stay stored.
	 */
	public static void logout(Context context) {
		setRememberMe(null, context);
		setLogged(false, context);
		setAccountNumber(null, context);
		setSimId(null, context);
	}

	public static void login(Context context) {
		setLogged(true, context);
	}

	private static boolean setLogged(boolean logged, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(LOGGED_IN, logged);
		return editor.commit();
	}

	public static boolean isLogged(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getBoolean(LOGGED_IN, false);
	}

	/**
	 * From Honeycomb on getRememberMe never returns null, so the null check only matters on the
	 * older comma-joined path, where a missing key yields null.
	 */
	public static boolean isRemembered(String accountNumber, Context context) {
		Set<String> remembered = getRememberMe(context);
		if (remembered != null) {
			return remembered.contains(accountNumber);
		}
		return false;
	}

	/**
	 * From Honeycomb on this returns the stored set or a new empty one; before that it splits the
	 * stored string on commas, so "111,222" becomes {"111", "222"}, and returns null when the key
	 * is absent. An entry that itself held a comma comes back as two entries.
	 */
	@SuppressLint("NewApi")
	public static Set<String> getPersistentObjectSet(Context context,
			String key) {
		Set<String> object = null;
		SharedPreferences prefs = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// The string-set API exists only from Honeycomb, hence the version check and the lint
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			object = prefs.getStringSet(key, new HashSet<String>());
		} else {
			String joined = prefs.getString(key, null);
			if (joined != null) {
				object = new HashSet<String>(Arrays.asList(joined.split(",")));
			}
		}
		return object;
	}

	/**
	 * Appends one value to the set under key, or removes the key when the value is null; single
	 * entries cannot be removed. Duplicates collapse because the container is a HashSet, and the
	 * commit result is not returned to the caller.
	 */
	@SuppressLint("NewApi")
	public static void setPersistentObjectSet(Context context, String key,
			String object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		if (object == null) {
			editor.remove(key);
		} else {
			Set<String> setStrings = getPersistentObjectSet(context, key);
			if (setStrings == null) {
				setStrings = new HashSet<String>();
			} else {
				// The set returned by SharedPreferences must not be modified
				setStrings = new HashSet<String>(setStrings);
			}
			setStrings.add(object);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				editor.putStringSet(key, setStrings);
			} else {
				// For example {"111", "222"} is stored as "111,222", which getPersistentObjectSet
				// splits back into the same set; the order follows HashSet iteration and is not
				// fixed.
				editor.putString(key, join(setStrings, ","));
			}
		}
		editor.commit();
	}

	public static boolean setAppVersion(int appVersion, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putInt(APP_VERSION, appVersion);
		return editor.commit();
	}

	/**
	 * Returns Integer.MIN_VALUE when no version was stored, letting callers tell the unset case
	 * apart from a saved value.
	 */
	public static int getAppVersion(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getInt(
				APP_VERSION, Integer.MIN_VALUE);
	}

	public static boolean setRegistrationId(String regId, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(REG_ID, regId);
		return editor.commit();
	}

	/**
	 * Empty string, not null, when no registration id is stored.
	 */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString(REG_ID, "");
	}

	/**
	 * loopDelim is empty on the first pass and becomes the delimiter afterwards, so there is no
	 * leading or trailing delimiter: {"a","b"} with "," gives "a,b", and an empty set gives "".
	 */
	public static String join(Set<String> s, String delimiter) {
		StringBuilder builder = new StringBuilder();
		String loopDelim = "";
		for (String item : s) {
			builder.append(loopDelim);
			builder.append(item);
			loopDelim = delimiter;
		}
		return builder.toString();
	}

	/**
	 * Removes every key in the current file, including the logged-in flag and the remembered set;
	 * the in-memory connection type and the separate UserStore file are untouched.
	 */
	public static void clear(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
