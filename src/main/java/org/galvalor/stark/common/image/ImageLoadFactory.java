/*
 * Chooses the ImageLoader used for images. A class registered through putImageLoader is
 * instantiated reflectively on each createImageLoader call. Otherwise a Glide adapter is built,
 * provided Glide is on the classpath.
 */
package org.galvalor.stark.common.image;

import android.util.Log;

import org.galvalor.stark.common.image.adapter.glide.ImageAdapterGlide;
import org.galvalor.stark.openapi.ImageLoader;

public final class ImageLoadFactory {
    private static final boolean DEBUG = false;
    private static String TAG = "ImageLoadFactory";
    /**
     * Static, so a class registered through INSTANCE applies process-wide.
     */
    private static Class<? extends ImageLoader> imageLoader = null;
    public static final ImageLoadFactory INSTANCE;

    private ImageLoadFactory() {
    }

    static {
        INSTANCE = new ImageLoadFactory();
    }

    public final void putImageLoader(Class<? extends ImageLoader> imageLoader) {
        // Null is ignored, so once a class is registered it can be replaced but not cleared.
        if (imageLoader == null) {
            return;
        }
        ImageLoadFactory.imageLoader = imageLoader;
    }

    public final ImageLoader createImageLoader() {
        ImageLoader defaultLoader;
        if (imageLoader == null) {
            defaultLoader = this.createDefaultImageLoader();
            if (defaultLoader == null) {
                // Reached only when nothing is registered and Glide is absent.
                throw new IllegalArgumentException("Please select the default picture frame");
            } else {
                return defaultLoader;
            }
        } else {
            try {
                // Needs an accessible no-argument constructor. Each call creates a fresh instance.
                return imageLoader.newInstance();
            } catch (InstantiationException e) {
                // Instantiation problems fall back to the Glide default. If Glide is also absent
                // this branch returns null rather than throwing.
                return this.createDefaultImageLoader();
            } catch (IllegalAccessException e) {
                return this.createDefaultImageLoader();
            }
        }
    }

    public final ImageLoader createDefaultImageLoader() {
        Class<?> glideClass;
        try {
            // Probing by name means a missing Glide library is reported as null here instead of
            // failing with a class-loading error.
            glideClass = Class.forName("com.bumptech.glide.Glide");
        } catch (ClassNotFoundException e) {
            if (DEBUG) {
                Log.e(TAG, "#createDefaultImageLoader: Error " + e);
            }
            return null;
        }
        return glideClass != null ? new ImageAdapterGlide() : null;
    }
}
