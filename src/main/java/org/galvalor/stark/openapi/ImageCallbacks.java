/*
 * Groups the two callback interfaces through which an ImageLoader reports results.
 */
package org.galvalor.stark.openapi;

import java.util.ArrayList;

/**
 * What an ImageLoader reports.
 */
public class ImageCallbacks {
    /**
     * A batch preload ends in one of two ways: the loaded containers, or a failure with no detail.
     */
    public interface PreLoadListener {
        void onPreLoadSuccess(ArrayList<ImageContainer> imageContainers);

        void onPreLoadFailed();
    }

    /**
     * Generic over the result, for example Bitmap for loadImage and File for downloadOnly; a
     * failure carries the exception and the url that failed.
     */
    public interface LoadMonitor<T> {
        void onLoadSuccess(T result);

        void onLoadFailed(Exception e, String url);
    }
}
