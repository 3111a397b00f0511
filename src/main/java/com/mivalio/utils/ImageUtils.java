/*
 * Shrinks images: compressScale fits a bitmap in memory into a box, and saveBitmap decodes a file
 * with power-of-two downsampling, then writes a JPEG copy into an app folder through writeJpeg.
 */
package com.mivalio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：按比例缩小、压缩保存副本
 */
public class ImageUtils {

    // 保存副本时长边的上限
    private static final int MAX_SIDE = 2000;

    /**
     * 按原比例缩小到maxWidth x maxHeight以内，本来就不大时原样返回
     */
    public static Bitmap compressScale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit; 4000x3000 into 1000x1000 gives a scale of 0.25
        // and a result of 1000x750.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // Each side stays at least 1 px after rounding.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * 读取srcPath的图片（长边超过2000像素时按2的倍数降采样），以JPEG副本保存到应用目录，
     * 返回副本路径；读取或保存失败时返回""
     */
    public static String saveBitmap(Context context, String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without allocating pixels. A file that is not a
        // readable image leaves the size non-positive.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubling continues until the long side fits. For example, 5000 px needs a sample size of
        // 4 (1250 px), because 5000/2 = 2500 is still over 2000.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return "";
        }

        // External app storage may be unavailable, in which case a folder in the internal cache is
        // used.
        File dir = context.getExternalFilesDir("compress");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "compress");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 副本沿用原文件名，同一种照片再次选择时覆盖上一次的副本
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File outFile = new File(dir, name + ".jpg");
        if (!writeJpeg(bitmap, outFile)) {
            return "";
        }
        return outFile.getAbsolutePath();
    }

    /**
     * 以JPEG（质量90）写入file，返回是否成功
     */
    public static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
