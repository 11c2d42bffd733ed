/*
 * Draws a view into a bitmap, writes it as a PNG to a path and then passes both to an optional
 * callback.
 */
package com.common.lib.bawishutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取 View 保存为 PNG
 */
public class ShotUtil {

    public interface ShotCallback {
        void onShotComplete(Bitmap bitmap, String path);
    }

    public static void viewShot(View view, String path, ShotCallback callback) {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.e("ShotUtil", "viewShot: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e("ShotUtil", "viewShot: " + e);
                }
            }
        }
        // The callback runs even when writing failed, so the file at path may be missing or
        // partial.
        if (callback != null) {
            callback.onShotComplete(bitmap, path);
        }
    }

    /**
     * 公共图片目录下带时间戳的文件名
     */
    public static String createImagePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp keeps file names apart, except for two calls within the same
        // millisecond.
        return new File(dir, "shot_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }
}
