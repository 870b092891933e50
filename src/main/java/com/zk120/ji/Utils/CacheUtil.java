/*
 * Stores and reads strings in one app-private preferences file named config, so every caller using
 * the same key sees the same value.
 */
package com.zk120.ji.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 */
public class CacheUtil {
    private static final String NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after this already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
