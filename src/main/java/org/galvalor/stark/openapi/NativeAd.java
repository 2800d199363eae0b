/*
 * Public wrapper around a BaseNativeAd. Getters delegate to it or read its fields directly. The
 * registerView overloads bind the ad to views: through a NativeViewHolder built from a
 * NativeViewBinder, or directly to one container view. Every registerView overload, clear and
 * release do nothing once the ad is destroyed.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.galvalor.stark.core.AbstractAd;
import org.galvalor.stark.core.nativead.BaseNativeAd;
import org.galvalor.stark.core.nativead.NativeViewHolder;

public class NativeAd extends AbstractAd {

    final Context context;
    final BaseNativeAd nativeAd;

    public NativeAd(Context context, BaseNativeAd nativeAd) {
        // Stores the application context so the wrapper does not hold an activity; a null context
        // throws here.
        this.context = context.getApplicationContext();
        this.nativeAd = nativeAd;
    }

    public void setEventListener(@Nullable NativeEventListener listener) {
        nativeAd.setEventListener(listener);
    }

    public String getTitle() {
        return nativeAd.getTitle();
    }

    public String getDescription() {
        return nativeAd.getDescription();
    }

    public String getCallToAction() {
        return nativeAd.getCallToAction();
    }

    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    public boolean isVideo() {
        return nativeAd.isVideo();
    }

    public boolean isDestroyed() {
        return nativeAd.isDestroyed();
    }

    @Override
    public boolean isExpired() {
        return nativeAd.isExpired();
    }

    public BaseNativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isClickable() {
        return nativeAd.isClickable();
    }

    public ImageContainer getAdInfo() {
        return nativeAd.getAdInfo();
    }

    public String getSourceTag() {
        // Reads the field directly, so the value is whatever the native ad currently holds.
        return nativeAd.sourceTag;
    }

    public String getSampleClassName() {
        return nativeAd.sampleClassName;
    }

    public int getWeight() {
        return nativeAd.weight;
    }

    public void registerView(@NonNull NativeViewBinder binder) {
        if (isDestroyed()) {
            return;
        }
        // Delegates with a null clickable-view list.
        registerView(binder, null);
    }

    public void registerView(@NonNull NativeViewBinder binder, @NonNull List<View> clickableViews) {
        if (isDestroyed()) {
            return;
        }

        // The holder is built from the binder's root view and view ids before the ad prepares it.
        NativeViewHolder containerForView = NativeViewHolder.Factory.create(
                binder.rootView,
                binder
        );
        nativeAd.prepare(containerForView, clickableViews);
    }

    public void registerView(@NonNull View containerForView) {
        if (isDestroyed()) {
            return;
        }
        // Binds the ad to a single container view without building a NativeViewHolder.
        nativeAd.prepareView(containerForView);
    }

    /**
     * Unbinds the ad from the views under view; the ad itself stays.
     */
    public void clear(View view) {
        if (isDestroyed()) {
            return;
        }
        nativeAd.clear(view);
    }

    public void release() {
        // A second release after the ad is destroyed does nothing.
        if (isDestroyed()) {
            return;
        }
        // The listener is detached first, so the caller stops receiving events before the ad is
        // destroyed.
        nativeAd.setEventListener(null);
        nativeAd.destroy();
    }
}
