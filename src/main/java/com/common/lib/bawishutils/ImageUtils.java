/*
 * Loads an image from a URL on a new thread per call and sets it on the view from the UI thread.
 * Every failure is only logged, and the view is left as it was.
 */
package com.common.lib.bawishutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * 子线程下载网络图片，主线程显示
     */
    public static void showImage(final Activity activity, final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second connect and read limits stop a slow server from holding the
                    // thread indefinitely.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data that is not a decodable image, so nothing
                    // is posted to the view.
                    if (bitmap == null) {
                        L.e("ImageUtils", "showImage: not an image " + url);
                        return;
                    }
                    // Views may only be changed on the main thread, hence the post back through
                    // the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    L.e("ImageUtils", "showImage: " + url + " " + e);
                } finally {
                    if (conn != null) {
                        // Runs on every path, including the early return and exceptions.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
