/*
 * Loads bitmaps by URL on a background thread and caches them under soft references keyed by URL.
 * A cached bitmap that has not been reclaimed is returned at once. Otherwise the method returns
 * null and a new thread fetches the image, stores it in the cache and posts it through a Handler,
 * so the callback receives it later.
 */
package com.dalvilix.crt.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dalvilix.crt.util.Util_HttpClient;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * PNG图片异步读取
 * 
 */
public class AsyncImagePNGLoader {

    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public Bitmap loadDrawables(final String name, final String imageUrl, final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        // The Handler binds to the looper of the thread that calls loadDrawables, so imageLoaded
        // runs on that thread and not on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageFromUrl(imageUrl, name);
                // A failed load stores a reference to null, so the next call for the same URL
                // misses the cache and fetches again.
                imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    protected Bitmap loadImageFromUrl(String imageUrl, String name) {
        try {
            return Util_HttpClient.getBitmapForPNG(imageUrl, name);
        }
        catch (Exception e) {
            // Any load failure yields null, so the callback is still sent with no bitmap.
            return null;
        }
    }

    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }

}
