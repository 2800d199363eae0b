/*
 * Implements ImageLoader on top of Glide's callback-target API. Each instance method delegates to
 * a static helper. Remote loads use the application context, keep the source data in the disk
 * cache, request high priority, center-crop and skip animation. Results go back through
 * ImageCallbacks listeners, either as a bitmap, as a file from downloadOnly, or, for preload, as
 * one success list or one failure.
 */
package org.galvalor.stark.common.image.adapter.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.openapi.ImageLoader;
import org.galvalor.stark.openapi.ImageContainer;
import org.galvalor.stark.openapi.ImageCallbacks;

public class ImageAdapterGlide extends ImageLoader {

    /**
     * Null or empty inputs return silently without calling the listener.
     */
    public static void glidePreLoadImage(Context context, ArrayList<String> urls, final ImageCallbacks.PreLoadListener imageListener) {
        if (context == null || urls == null || urls.isEmpty() || imageListener == null) {
            return;
        }
        // Counts outstanding requests. Success is reported only when it reaches zero.
        final AtomicInteger imageCounter = new AtomicInteger(urls.size());
        final AtomicBoolean anyFailures = new AtomicBoolean(false);
        // Filled in completion order, not in the order of urls.
        final ArrayList<ImageContainer> imageContainers = new ArrayList<>();
        for (final String url : urls) {
            // An empty url fails the whole batch at once. Requests already started still run, but
            // anyFailures suppresses their success report.
            if(TextUtils.isEmpty(url)){
                anyFailures.set(true);
                imageListener.onPreLoadFailed();
                return;
            }
            // One target per url. Each captures its url for the ImageContainer.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ImageContainer imageContainer = new ImageContainer(url, new BitmapDrawable(context.getResources(), resource));
                    imageContainers.add(imageContainer);
                    // For example, with three urls the third success takes the counter from 1 to 0
                    // and delivers all three containers, unless any request failed.
                    if (imageCounter.decrementAndGet() == 0 && !anyFailures.get()) {
                        imageListener.onPreLoadSuccess(imageContainers);
                    }
                }

                @Override
                public void onLoadFailed(Exception e,
                                         Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // getAndSet ensures onPreLoadFailed fires at most once per batch, even when
                    // several urls fail.
                    final boolean alreadyFailed = anyFailures.getAndSet(true);
                    // Keeps the count consistent. A failure means a later success will never see
                    // zero with no failures.
                    imageCounter.decrementAndGet();
                    if (!alreadyFailed) {
                        imageListener.onPreLoadFailed();
                    }
                }

            };
            // The application context keeps the request from being tied to an activity's
            // lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(target);
        }

    }

    /**
     * Delivers a bitmap to loadMonitor without an ImageView. The monitor is called without a null
     * check.
     */
    public static void glideLoadImage(Context context, final String url, final ImageCallbacks.LoadMonitor<Bitmap> loadMonitor) {
        if (context == null) return;
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loadMonitor.onLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e,
                                     Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The url is passed back so the caller can tell which load failed.
                loadMonitor.onLoadFailed(e, url);
            }

        };

        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .centerCrop()
                .into(target);

    }

    public static void glideLoadImage(Context context, final String url, ImageView imageView, Drawable placeholder, Drawable errorDrawable,
                                      final ImageCallbacks.LoadMonitor<Bitmap> loadMonitor) {
        // Without a view or context the load is skipped and the monitor is never called.
        if (imageView == null || context == null) return;
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .placeholder(placeholder)
                .error(errorDrawable)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        // Super sets the bitmap on the view before the monitor is notified.
                        super.onResourceReady(bitmap, glideAnimation);
                        if (loadMonitor != null) {
                            loadMonitor.onLoadSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e,
                                             Drawable errorDrawable) {
                        // Super applies the error drawable to the view before the optional monitor
                        // is told.
                        super.onLoadFailed(e, errorDrawable);
                        if (loadMonitor != null) {
                            loadMonitor.onLoadFailed(e, url);
                        }
                    }
                });
    }


    /**
     * Fetches the image into Glide's cache and returns the cached File, without decoding it.
     */
    public static void glideDownloadOnly(Context context, final String url, final ImageCallbacks.LoadMonitor<File> loadMonitor) {
        Glide.with(context.getApplicationContext()).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                if (loadMonitor != null) {
                    loadMonitor.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e,
                                     Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (loadMonitor != null) {
                    loadMonitor.onLoadFailed(e, url);
                }
            }


        });
    }

    public static void glideLoadResourceId(Context context, Integer resId, ImageView imageView) {
        // Uses the given context directly, so Glide ties the request to it. It bypasses the memory
        // cache for this resource.
        Glide.with(context).load(resId).skipMemoryCache(true).dontAnimate().into(imageView);
    }

    /**
     * Each override forwards unchanged to the matching static helper, so behaviour is defined
     * there.
     */
    @Override
    public void preLoadImage(Context context, ArrayList<String> urls, ImageCallbacks.PreLoadListener imageListener) {
        glidePreLoadImage(context, urls, imageListener);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, Drawable placeholder, Drawable errorDrawable, ImageCallbacks.LoadMonitor<Bitmap> loadMonitor) {
        glideLoadImage(context, url, imageView, placeholder, errorDrawable, loadMonitor);
    }

    @Override
    public void loadImage(Context context, String url, ImageCallbacks.LoadMonitor<Bitmap> loadMonitor) {
        glideLoadImage(context, url, loadMonitor);
    }

    @Override
    public void downloadOnly(Context context, String url, ImageCallbacks.LoadMonitor<File> listener) {
        glideDownloadOnly(context, url, listener);
    }

    @Override
    public void loadLocalResource(Context context, Integer resId, ImageView imageView) {
        glideLoadResourceId(context, resId, imageView);

    }
}
