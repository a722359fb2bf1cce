/*
 * Stand-in for xUtils 2's image loader, which no registry serves: shows the image of a file path,
 * or of an http(s) address fetched on a background thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    /**
     * Unlike xUtils, which caches bitmaps in memory and on disk and scales them to the view, this
     * stub decodes every image at full size each time it is shown.
     */
    public void display(final ImageView imageView, final String uri) {
        if (!uri.startsWith("http")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(uri));
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(uri).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                main.post(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                Log.w("BitmapUtils", "cannot load " + uri, e);
            }
        }).start();
    }
}
