/*
 * Abstract image pipeline for ad views; the concrete loader reports results through
 * ImageCallbacks.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the images ads show. ImageLoadFactory creates one: the registered class, or the Glide
 * adapter.
 */
public abstract class ImageLoader {
    /**
     * Fetches several urls ahead of display and reports the batch through the PreLoadListener.
     */
    public abstract void preLoadImage(Context context, ArrayList<String> urls, ImageCallbacks.PreLoadListener imageListener);

    /**
     * Loads into the given view, showing the placeholder and error drawables, and also hands the
     * bitmap to the monitor.
     */
    public abstract void loadImage(Context context, String url, ImageView imageView, Drawable placeholder, Drawable errorDrawable, ImageCallbacks.LoadMonitor<Bitmap> loadMonitor);

    /**
     * The same load without a view; the bitmap arrives only through the monitor.
     */
    public abstract void loadImage(Context context, String url, ImageCallbacks.LoadMonitor<Bitmap> loadMonitor);

    /**
     * Fetches the file itself rather than a decoded bitmap.
     */
    public abstract void downloadOnly(Context context, String url, ImageCallbacks.LoadMonitor<File> listener);

    /**
     * Shows a bundled resource by id and takes no callback.
     */
    public abstract void loadLocalResource(Context context, Integer resId, ImageView imageView);
}
