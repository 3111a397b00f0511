/*
 * Static helpers that read and write strings, booleans and integers in one private
 * SharedPreferences file, fetching the file from the context on each call.
 */
package com.mivalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有设置与个人信息保存在同一个SharedPreferences文件中（与MainActivity的通知缓存同一文件）
 */
public class CommonStore {

    private static final String PREFS_NAME = "Boer_Radio_Examation";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 不存在时返回""，调用处会直接拼接显示
    public static String readString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void storeString(Context context, String key, String value) {
        // apply() writes to disk in the background and returns at once, while reads in this
        // process see the new value immediately.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void storeBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void storeInteger(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
