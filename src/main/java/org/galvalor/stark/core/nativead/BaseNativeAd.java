/*
 * Base for a native ad from one network. It holds the content that adapters set, the lifecycle
 * flags, and the listener for impression and click events. prepare binds the ad into a
 * NativeViewHolder, and prepareView builds that holder from a bare view. Readiness comes from the
 * flags: the ad must be loaded and not destroyed.
 */
package org.galvalor.stark.core.nativead;

import android.view.View;

import java.util.List;

import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.openapi.ImageContainer;
import org.galvalor.stark.openapi.NativeEventListener;

/**
 * A native ad from one network: its content, its state, and how it binds into the host's
 * views. Adapters fill the content and report impressions and clicks.
 */
public abstract class BaseNativeAd extends BaseAd {
    /** The position (the loader's placement) this ad was loaded for. */
    public String positionId;
    protected String title;
    protected String description;
    protected String callToAction;
    protected String iconUrl;
    protected ImageContainer adInfo;
    /**
     * Only subclasses set this; nothing in this class makes it true.
     */
    protected boolean loaded;
    protected boolean impressed;
    protected boolean clicked;
    protected boolean destroyed;
    private NativeEventListener eventListener;

    /**
     * Binds the ad into the holder's views; clickViews may be null.
     */
    public abstract void prepare(NativeViewHolder holder, List<? extends View> clickViews);

    public void prepareView(View view) {
        // A null binder makes the view itself the container and leaves the icon and media
        // containers null; no click views are passed.
        prepare(NativeViewHolder.Factory.create(view, null), null);
    }

    /**
     * Unbinds the ad from the views under view, without destroying it.
     */
    public void clear(View view) {
    }

    public void destroy() {
        // Only the flag changes, which turns isReady and isAvailable false; nothing else is
        // released here.
        destroyed = true;
    }

    public void setEventListener(NativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Reports the impression once per load.
     */
    public void notifyImpression() {
        // The impressed flag is never reset in this class, so at most one impression is reported
        // for the object's life.
        if (impressed) {
            return;
        }
        impressed = true;
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public void notifyClick() {
        // Unlike impressions, a click is reported every time.
        clicked = true;
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ImageContainer getAdInfo() {
        return adInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSourceName() {
        // Gives an empty string rather than null when no class name was copied in.
        return sampleClassName == null ? "" : sampleClassName;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    public boolean isShowing() {
        // This is true once an impression was reported, and it stays true after destroy.
        return impressed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isVideo() {
        return false;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isCached() {
        return false;
    }
}
