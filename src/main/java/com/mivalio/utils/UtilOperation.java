/*
 * Static helpers with no shared state beyond two constants. The navigation methods build an
 * explicit Intent for the target class; the for-result variants cast the context to Activity and
 * always pass request code 12. saveBitmap creates the parent folder, then reports the boolean
 * outcome of ImageUtils.writeJpeg to the listener. The remaining helpers convert "yyyy-MM-dd"
 * dates, wrap a file as a multipart form part, and compare a stored millisecond timestamp with the
 * current time.
 */
package com.mivalio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.mivalio.manager.SelectPhotoManager;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 常用操作：页面跳转、版本号、图片保存、日期转换、文件上传参数、时间比较
 */
public class UtilOperation {

    // 带返回结果的跳转统一使用的请求码
    private static final int REQUEST_CODE = 12;

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static void toNewActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void toNewActivityWithStringExtra(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void toNewActivityWithStringExtraForResult(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    public static void toNewActivityWithSerialBeanForResult(Context context, Class<?> cls, String key, Serializable bean) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, bean);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把图片以JPEG写入文件，成功后回调onGetSuccess，失败回调onGetFail
     */
    public static void saveBitmap(Bitmap bitmap, File file, Context context, SelectPhotoManager.OnAlbumResultListener listener) {
        // The folders are created first so that writing into a not-yet-existing directory can
        // succeed.
        createFileDirectory(file);
        boolean saved = ImageUtils.writeJpeg(bitmap, file);
        if (saved) {
            listener.onGetSuccess(bitmap, file);
        } else {
            listener.onGetFail();
        }
    }

    // 创建文件所在的目录
    public static void createFileDirectory(File file) {
        // A bare file name has no parent, and then nothing is created; the result of mkdirs is not
        // checked.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * "yyyy-MM-dd"转Date，格式不对时返回null
     */
    public static Date converToDate(String text) {
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            // In its default lenient mode, out-of-range fields roll over instead of failing.
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getTime(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * 上传用的multipart表单，文件放在"file"字段
     */
    public static MultipartBody filesToMultipartBody(File file) {
        // The part is always labelled image/jpeg, and okhttp reads the file contents when the body
        // is written.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), body)
                .build();
    }

    /**
     * 距millisText记录的时间是否已超过seconds秒；记录无效时视为未超时
     */
    public static boolean compareIsOverTime(String millisText, int seconds) {
        if (StringHelper.isEmpty(millisText)) {
            return false;
        }
        long millis;
        try {
            millis = Long.parseLong(millisText.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // Example: seconds = 60 and a stamp 61000 ms old gives 61000 > 60000, so true. A stamp in
        // the future gives a negative difference, so false. Using 1000L keeps large second counts
        // from overflowing int.
        return System.currentTimeMillis() - millis > seconds * 1000L;
    }
}
