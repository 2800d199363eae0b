/*
 * Pairs an image url with the Drawable loaded from it; both fields are final and set once.
 */
package org.galvalor.stark.openapi;

import android.graphics.drawable.Drawable;

/**
 * An image and the url it was loaded from.
 */
public class ImageContainer {
    private final String url;
    private final Drawable drawable;

    /**
     * Neither argument is checked, so either can be null.
     */
    public ImageContainer(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
