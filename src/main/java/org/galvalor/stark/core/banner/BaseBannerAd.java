/*
 * Adapts a network's banner view to the native ad flow. prepare puts the view into the holder with
 * attachBanner, then tracks the holder's container so that its attach reports the impression
 * through onViewAttached. clear empties the container and resets load state, and destroy runs the
 * base teardown before release. StateUpdater copies one banner's loaded and impressed flags, lets
 * the caller change them, and writes both back in apply.
 */
package org.galvalor.stark.core.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.galvalor.stark.core.banner.impression.ImpressionListener;
import org.galvalor.stark.core.banner.impression.ImpressionTracker;
import org.galvalor.stark.core.nativead.BaseNativeAd;
import org.galvalor.stark.core.nativead.NativeViewHolder;

/**
 * A loaded banner: a native ad whose content is the network's view T, put into the holder's
 * container. The impression is reported when the container is on screen.
 */
public abstract class BaseBannerAd<T> extends BaseNativeAd implements ImpressionListener {

    public BaseBannerAd(Context context, BaseBannerLoader<T> loader, T ad) {
    }

    @Override
    public void prepare(NativeViewHolder holder, List<? extends View> clickViews) {
        // Attaching comes first, so the container already holds the banner when tracking starts;
        // if the container is already on screen, the impression fires at once.
        attachBanner(holder, clickViews);
        trackImpression(holder, clickViews);
    }

    @Override
    public void clear(View view) {
        clearContainer(view);
        resetLoadState();
    }

    @Override
    public void destroy() {
        // The base teardown runs before release, so the network's view is freed last.
        super.destroy();
        release();
    }

    protected abstract void attachBanner(NativeViewHolder holder, List<? extends View> clickViews);

    public void trackImpression(NativeViewHolder holder, List<? extends View> clickViews) {
        // Without a context or a container, no tracker is started and this path reports no
        // impression.
        if (holder.getContext() != null && holder.getContainer() != null) {
            new ImpressionTracker(holder.getContext()).track(holder.getContainer(), this);
        }
    }

    @Override
    public void onViewAttached(View view) {
        // The tracker's attach listener removes itself on first attach, so one track call yields
        // at most one impression.
        notifyImpression();
    }

    public void clearContainer(View container) {
        // Views that are not ViewGroups are left as they are.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    /**
     * No-op hook that subclasses may override; clear calls it after emptying the container.
     */
    protected void resetLoadState() {
    }

    /**
     * Frees the network's view.
     */
    public abstract void release();

    /**
     * Called on every load of this banner, the network's refreshes included.
     */
    public abstract void onBannerLoaded(T ad);

    /**
     * Width, height and shouldReload give 0, 0 and false unless an adapter overrides them.
     */
    public int getAdWidth() {
        return 0;
    }

    public int getAdHeight() {
        return 0;
    }

    public boolean shouldReload() {
        return false;
    }

    /**
     * The listener has no expand event, so nothing is reported.
     */
    public void notifyExpanded() {
    }

    /**
     * Writes the loaded and impressed flags of one banner: forAd(ad), the setters, apply().
     */
    public static final class StateUpdater {
        /**
         * INSTANCE exists to call forAd on; its own ad is null.
         */
        public static final StateUpdater INSTANCE = new StateUpdater(null);
        private final BaseBannerAd<?> ad;
        private boolean loaded;
        private boolean impressed;

        private StateUpdater(BaseBannerAd<?> ad) {
            this.ad = ad;
        }

        /**
         * The current flags are read in, so any flag not set stays unchanged:
         * forAd(ad).setImpressed(true).apply() keeps ad.loaded as it was.
         */
        public StateUpdater forAd(BaseBannerAd<?> ad) {
            StateUpdater updater = new StateUpdater(ad);
            updater.loaded = ad.loaded;
            updater.impressed = ad.impressed;
            return updater;
        }

        public StateUpdater setLoaded(boolean loaded) {
            this.loaded = loaded;
            return this;
        }

        public StateUpdater setImpressed(boolean impressed) {
            this.impressed = impressed;
            return this;
        }

        /**
         * Writes both flags back to the banner in one step.
         */
        public void apply() {
            ad.loaded = loaded;
            ad.impressed = impressed;
        }
    }
}
