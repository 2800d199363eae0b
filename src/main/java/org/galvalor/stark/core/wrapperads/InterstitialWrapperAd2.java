/*
 * Wraps up to three ads, one each from the nativead, interstitial and reward packages, and answers
 * for them as one interstitial. Most queries and actions check primaryAd first, then secondaryAd,
 * then tertiaryAd, and delegate to the first one that is not null, so when several are set only
 * the highest one counts. Showing the native ad goes through InterstitialAdCache and
 * InterstitialAdActivity, while the other two show themselves. The event listener is kept here as
 * well as passed to the chosen ad, so the activity can report closes through getEventListener.
 */
package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;

public class InterstitialWrapperAd2 extends BaseAd {

    /**
     * Public as well as settable, because InterstitialAdActivity reads primaryAd directly when it
     * binds the ad.
     */
    public org.galvalor.stark.core.nativead.BaseNativeAd primaryAd;
    public org.galvalor.stark.core.interstitial.BaseInterstitialAd secondaryAd;
    public org.galvalor.stark.core.reward.BaseAd tertiaryAd;

    private InterstitialWrapperEventListener eventListener;

    public void setPrimaryAd(org.galvalor.stark.core.nativead.BaseNativeAd primaryAd) {
        this.primaryAd = primaryAd;
    }

    public void setSecondaryAd(org.galvalor.stark.core.interstitial.BaseInterstitialAd secondaryAd) {
        this.secondaryAd = secondaryAd;
    }

    public void setTertiaryAd(org.galvalor.stark.core.reward.BaseAd tertiaryAd) {
        this.tertiaryAd = tertiaryAd;
    }

    /**
     * Returns the placement id of the first ad set in primary, secondary, tertiary order; e.g.
     * with only secondaryAd set the result is secondaryAd.getPlacementId(), and with none set it
     * is an empty string.
     */
    public String getAdPlacementId() {
        if (primaryAd != null) {
            return primaryAd.getPlacementId();
        }
        if (secondaryAd != null) {
            return secondaryAd.getPlacementId();
        }
        if (tertiaryAd != null) {
            return tertiaryAd.getPlacementId();
        }
        return "";
    }

    /**
     * Only the ad chosen by the priority order receives the listener at call time; ads set after
     * this call get none, though getEventListener still returns it.
     */
    public void setEventListener(InterstitialWrapperEventListener eventListener) {
        this.eventListener = eventListener;
        if (primaryAd != null) {
            primaryAd.setEventListener(eventListener);
        } else {
            if (secondaryAd != null) {
                secondaryAd.setEventListener(eventListener);
            } else {
                if (tertiaryAd != null) {
                    tertiaryAd.setEventListener(eventListener);
                }
            }
        }
    }

    public InterstitialWrapperEventListener getEventListener() {
        return eventListener;
    }

    public boolean hasPrimaryAd() {
        return primaryAd != null;
    }

    /**
     * For the tertiary ad readiness is taken from isAdLoaded; with no ad set the wrapper is never
     * ready.
     */
    public boolean isReady() {
        if (primaryAd != null) {
            return primaryAd.isReady();
        }
        if (secondaryAd != null) {
            return secondaryAd.isReady();
        }
        if (tertiaryAd != null) {
            return tertiaryAd.isAdLoaded();
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // All three must hold, so a video ad is never available; e.g. a loaded, ready native video
        // ad gives true, true and then false from !isVideo, so the result is false.
        return isLoaded() && isReady() && !isVideo();
    }

    public boolean isVideo() {
        if (primaryAd != null) {
            return primaryAd.isVideo();
        }
        if (secondaryAd != null) {
            return secondaryAd.isVideo();
        }
        if (tertiaryAd != null) {
            return tertiaryAd.isVideo();
        }
        return false;
    }

    /**
     * Only the chosen ad is destroyed; for the native ad its cache entry is removed first, so
     * InterstitialAdActivity can no longer find the wrapper. The listener is dropped in every
     * case, so getEventListener returns null afterwards.
     */
    public void release() {
        if (primaryAd != null) {
            InterstitialAdCache.remove(primaryAd.getPositionId());
            primaryAd.destroy();
        } else {
            if (secondaryAd != null) {
                secondaryAd.destroy();
            } else {
                if (tertiaryAd != null) {
                    tertiaryAd.destroy();
                }
            }
        }
        eventListener = null;
    }

    @Override
    public int getWeight() {
        if (primaryAd != null) {
            return primaryAd.getWeight();
        }
        if (secondaryAd != null) {
            return secondaryAd.getWeight();
        }
        if (tertiaryAd != null) {
            return tertiaryAd.getWeight();
        }
        return -1;
    }

    /**
     * A native ad counts as loaded just by being present; InterstitialAdActivity checks its own
     * isLoaded before showing it.
     */
    public boolean isLoaded() {
        if (primaryAd != null) {
            return true;
        }

        if (secondaryAd != null) {
            return secondaryAd.isLoaded();
        }
        if (tertiaryAd != null) {
            return tertiaryAd.isAdLoaded();
        }
        return false;
    }

    public boolean isShowing() {
        if (primaryAd != null) {
            return primaryAd.isShowing();
        }
        if (secondaryAd != null) {
            return secondaryAd.isShowing();
        }
        if (tertiaryAd != null) {
            // For the tertiary ad isDisplayed is used as its showing state.
            return tertiaryAd.isDisplayed();
        }
        return false;
    }

    public boolean isCached() {
        if (primaryAd != null) {
            return primaryAd.isCached();
        } else if (secondaryAd != null) {
            return secondaryAd.isCached();
        } else if (tertiaryAd != null) {
            return tertiaryAd.isCached();
        }
        return false;
    }

    public boolean isClicked() {
        if (primaryAd != null) {
            return primaryAd.isClicked();
        } else if (secondaryAd != null) {
            return secondaryAd.isClicked();
        } else if (tertiaryAd != null) {
            return tertiaryAd.isClicked();
        }
        return false;
    }

    public boolean isDestroyed() {
        if (primaryAd != null) {
            return primaryAd.isDestroyed();
        } else if (secondaryAd != null) {
            return secondaryAd.isDestroyed();
        } else if (tertiaryAd != null) {
            return tertiaryAd.isDestroyed();
        }
        return false;
    }

    public boolean isExpired() {
        if (primaryAd != null) {
            return primaryAd.isExpired();
        } else if (secondaryAd != null) {
            return secondaryAd.isExpired();
        } else if (tertiaryAd != null) {
            return tertiaryAd.isExpired();
        }
        return false;
    }

    // A native ad is shown in its own activity, which looks the wrapper up by position id.
    public void show() {
        if (primaryAd != null) {
            try {
                // The wrapper must be cached before the activity starts, since onCreate looks it
                // up by this same position id and finishes when it is missing.
                InterstitialAdCache.put(primaryAd.getPositionId(), this);
                InterstitialAdActivity.start(StarkCore.getContext(), primaryAd.getPositionId());
            } catch (Exception e) {

            }
        } else {
            if (secondaryAd != null) {
                secondaryAd.show();
            } else {
                if (tertiaryAd != null) {
                    tertiaryAd.show();
                }
            }
        }
    }

    public String getAdTag() {
        if (primaryAd != null) {
            // Each branch reads the sourceTag field directly rather than calling a getter.
            return primaryAd.sourceTag;
        }
        if (secondaryAd != null) {
            return secondaryAd.sourceTag;
        }
        if (tertiaryAd != null) {
            return tertiaryAd.sourceTag;
        }
        return "";
    }

    public String getAdUnitId() {
        if (primaryAd != null) {
            return primaryAd.unitId;
        }
        if (secondaryAd != null) {
            return secondaryAd.unitId;
        }
        if (tertiaryAd != null) {
            return tertiaryAd.unitId;
        }
        return "";
    }

    public String getSourceName() {
        if (primaryAd != null) {
            return primaryAd.getSourceName();
        }
        if (secondaryAd != null) {
            return secondaryAd.getSourceName();
        }
        if (tertiaryAd != null) {
            // The tertiary ad reports its sampleClassName field as the source name, unlike the
            // other two, which use getSourceName.
            return tertiaryAd.sampleClassName;
        }
        return "";
    }
}
