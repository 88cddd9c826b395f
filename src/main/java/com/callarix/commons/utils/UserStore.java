/*
 * Stores the chat user's first and last name in its own private SharedPreferences file with a
 * fixed name, so SessionStore.setKey and SessionStore.clear never reach it. Setters commit
 * synchronously and return whether the write succeeded; getters return null when nothing is
 * stored.
 */
package com.callarix.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStore {
    private static final String KEY = "chatuserinfo";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_LASTNAME = "USER_LASTNAME";


    public static boolean setName(String name, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE).edit();
        editor.putString(USER_NAME, name);
        return editor.commit();
    }

    public static boolean setLastName(String lastname, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(USER_LASTNAME, lastname);
        return editor.commit();
    }

    public static String getName(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .getString(USER_NAME, null);
    }

    public static String getLastName(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .getString(USER_LASTNAME, null);
    }

    /**
     * Removes both names at once, so later getName and getLastName return null.
     */
    public static void clear(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(KEY,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
