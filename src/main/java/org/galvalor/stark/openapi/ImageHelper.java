/*
 * Static helpers that route image preloading and loading to the loader from ImageLoadFactory. When
 * the factory returns null, both preloading and loading do nothing and raise no callback.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import java.util.ArrayList;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.common.image.ImageLoadFactory;

public class ImageHelper {

    /**
     * 预加载图片
     */
    public static void preloadImages(
            @NonNull Context context,
            @NonNull ArrayList<String> images, @NonNull ImageCallbacks.PreLoadListener preLoadListener) {

        ImageLoader imageLoader = ImageLoadFactory.INSTANCE.createImageLoader();
        if (imageLoader != null) {
            imageLoader.preLoadImage(context, images, preLoadListener);
        }
    }

    public static void loadImage(
            @NonNull final ImageView imageView,
            @NonNull String imageUrl,
            Drawable placeholderDrawable, Drawable errorDrawable, ImageCallbacks.LoadMonitor loadMonitor) {

        // The NoThrow checks return false instead of throwing. A null ImageView simply returns.
        if (!Preconditions.NoThrow.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        if (!Preconditions.NoThrow.checkNotNull(imageUrl, "Cannot load image with null url")) {
            // A null URL shows errorDrawable right away; if that drawable is also null, the view
            // is cleared.
            imageView.setImageDrawable(errorDrawable);
            return;
        }

        ImageLoader imageLoader = ImageLoadFactory.INSTANCE.createImageLoader();

        if (imageView.getContext() != null && imageLoader != null) {
            // The application context is passed so the loader is not tied to the view's activity.
            imageLoader.loadImage(imageView.getContext().getApplicationContext(),
                    imageUrl, imageView, placeholderDrawable, errorDrawable, loadMonitor);
        }
    }

    public static void loadImage(
            @NonNull final ImageView imageView,
            @NonNull String imageUrl) {
       // Loads with no placeholder, no error drawable and no load monitor.
       loadImage(imageView, imageUrl, null, null, null);
    }
}
