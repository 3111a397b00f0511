/*
 * Static helpers for screens: a two-press back-to-exit check, opening a URL, hiding the keyboard,
 * checking external storage and URL-encoding text.
 */
package com.mivalio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivalio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通用功能：双击返回退出、打开浏览器、隐藏键盘、SD卡检测、UTF-8编码
 */
public class CommonUtil {

    // 两次返回键的最大间隔
    private static final long EXIT_INTERVAL = 2000;
    /**
     * Static, so it is shared by all callers, and the two presses may come from different screens.
     */
    private static long lastBackTime = 0;

    /**
     * 2秒内连按两次返回键时关闭当前页面，第一次只提示；返回是否处理了该按键
     */
    public static boolean isExit(int keyCode, KeyEvent event, Context context) {
        // Only back key-down events count; key-up events and other keys are left to the caller.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        long now = System.currentTimeMillis();
        // For presses 1.5 s apart, the first stores its time and shows a hint, and the second
        // falls within 2000 ms and finishes the activity.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            ToastUtil.makeShortText(context, context.getString(R.string.exit_app_again));
        } else {
            // Resetting to 0 makes the next press after an exit start a new pair.
            lastBackTime = 0;
            ((Activity) context).finish();
        }
        return true;
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 隐藏当前获得焦点的输入框的软键盘
    public static void hideSoftInput(Context context) {
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean existSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * UTF-8 URL编码，空格编码为%20，也可用作URL路径中的一段
     */
    public static String str2Utf8(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLEncoder turns spaces into "+". A literal plus in the input is already "%2B", so
            // this replacement affects only spaces, turning "a b" into "a%20b".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
