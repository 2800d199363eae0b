/*
 * Runs a sequential waterfall over the networks in a strategy string, one asynchronous attempt at
 * a time. load first checks the SDK and the policy, then resolves the strategy: the subclass's
 * own, or else ConfigManager's for unitId. It splits the strategy into entries, and next walks
 * them until a network accepts the request. Each Attempt carries the request token and its index,
 * so a failure resumes next at index + 1. Success and exhaustion both go through finish, and the
 * token check stops results of a superseded load or a stopLoad from reaching onLoaded or onFailed.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.common.StarkControl;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.config.ConfigManager;
import org.galvalor.stark.core.network.NetworkFactory;
import org.galvalor.stark.openapi.StarkSdk;

/**
 * The way every loader loads. A strategy ("tag:id,tag:id,...", best first) names the networks
 * to ask in turn; the next one is asked when the previous fails. A network is skipped when it
 * was not created or is not supported, when the source policy blocks it, or when its class is
 * among the excluded names. The first ad loaded is delivered; when all fail, the last code is.
 */
public abstract class BaseAdLoader {
    protected final Context context;
    protected final String placementId;
    protected final String unitId;

    /**
     * Entries of the current request. load replaces them; next and each Attempt's weight read
     * them.
     */
    private String[] entries = new String[0];
    /**
     * True only between a load that reached the strategy and its finish or stopLoad. isCurrent
     * requires it, so a load that fails early never leaves a request live.
     */
    private boolean loading;
    /** Bumped by each load and by stopLoad, so results of an older request are dropped. */
    private int request;

    protected BaseAdLoader(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** The ad type the host's AllowLoaderAdListener is asked about. */
    protected abstract String getAdType();

    /** A strategy that replaces the policy's, or null. */
    protected abstract String getStrategy();

    /** Class names not to load, e.g. of ads already cached; null for none. */
    protected abstract String getExcludedClassNames();

    /**
     * Asks the network for an ad with a config filled by attempt.fill, and reports through
     * attempt.loaded or attempt.failed. Throws ClassCastException when the network loads
     * another format than this loader's.
     */
    protected abstract void loadFrom(BaseCustomNetWork network, Attempt attempt);

    protected abstract void onLoaded(BaseAd ad);

    protected abstract void onFailed(AdErrorCode code);

    public void load() {
        int token;
        synchronized (this) {
            // Taking a new token first means any attempt of an older request fails isCurrent from
            // here on, even if this load fails before setting loading.
            token = ++request;
            loading = false;
        }
        if (!StarkSdk.isInitialized()) {
            onFailed(AdErrorCode.STARK_SDK_NOT_INIT);
            return;
        }
        if (!StarkControl.isStarkEnable(getAdType(), placementId, null)) {
            onFailed(AdErrorCode.UNSPECIFIED);
            return;
        }
        String strategy = getStrategy();
        if (TextUtils.isEmpty(strategy)) {
            strategy = ConfigManager.getInstance(context).getStrategy(unitId);
        }
        synchronized (this) {
            // With an empty strategy there are no entries, so next goes straight to finish. For
            // example, "a:1, b:2" splits into "a:1" and " b:2", and next trims each one.
            entries = TextUtils.isEmpty(strategy) ? new String[0] : strategy.split(",");
            loading = true;
        }
        // NETWORK_NO_FILL is the code reported when no network gets asked at all.
        next(token, 0, AdErrorCode.NETWORK_NO_FILL);
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized void stopLoad() {
        request++;
        loading = false;
    }

    private synchronized boolean isCurrent(int token) {
        return loading && token == request;
    }

    private void next(int token, int index, AdErrorCode lastCode) {
        int excludedCount = 0;
        // The isCurrent test in the loop condition stops the walk as soon as stopLoad or a newer
        // load supersedes this token.
        for (int i = index; i < entries.length && isCurrent(token); i++) {
            // The limit of 2 keeps any further colons inside the id. A bare "tag" gives one
            // element, and the attempt then gets an empty network id.
            String[] entry = entries[i].trim().split(":", 2);
            // find only returns networks that NetworkFactory.create has already built, so a tag
            // with no created network is skipped.
            BaseCustomNetWork network = NetworkFactory.find(entry[0]);
            if (network == null || !network.isSupport() || !StarkSdk.isSourceAllowed(context, entry[0])) {
                continue;
            }
            String className = network.getClass().getName();
            String excluded = getExcludedClassNames();
            // The match is a substring test against the whole excluded string, not against a split
            // list of names.
            if (!TextUtils.isEmpty(excluded) && excluded.contains(className)) {
                excludedCount++;
                continue;
            }
            try {
                // A normal return means the attempt is in flight; from here its callback, not this
                // loop, continues the waterfall.
                loadFrom(network, new Attempt(token, i, network, className, entry.length > 1 ? entry[1] : ""));
                return;
            } catch (ClassCastException e) {
                // Another format's network: not one this loader can ask.
            }
        }
        if (finish(token)) {
            // Only when every network of the strategy was skipped as already cached.
            boolean allCached = index == 0 && excludedCount > 0 && excludedCount == entries.length;
            onFailed(allCached ? AdErrorCode.ALREADY_CACHE_AD_TYPE : lastCode);
        }
    }

    /**
     * Claims the single outcome of a request: it returns true at most once per token because it
     * clears loading. As a result, onLoaded and onFailed are never both called for one load.
     */
    private synchronized boolean finish(int token) {
        if (!isCurrent(token)) {
            return false;
        }
        loading = false;
        return true;
    }

    /**
     * One network asked for one request.
     */
    public final class Attempt {
        private final int token;
        private final int index;
        /**
         * The identity this attempt stamps on the request config and, on success, on the ad.
         */
        private final AdConfig2 identity = new AdConfig2();

        Attempt(int token, int index, BaseCustomNetWork network, String className, String networkId) {
            this.token = token;
            this.index = index;
            identity.placementId = networkId;
            identity.unitId = networkId;
            identity.sourceTag = network.getSourceTag();
            identity.sampleClassName = className;
            // Weight ranks by position: with 3 entries the first gets 3 and the last gets 1.
            identity.weight = entries.length - index;
        }

        /**
         * Copies the identity onto the config the network receives, and returns it so the config
         * can be passed inline.
         */
        public <C extends AdConfig2> C fill(C config) {
            config.placementId = identity.placementId;
            config.unitId = identity.unitId;
            config.sourceTag = identity.sourceTag;
            config.sampleClassName = identity.sampleClassName;
            config.weight = identity.weight;
            return config;
        }

        public void loaded(BaseAd ad) {
            // A null ad is ignored, so the request stays loading without moving to the next
            // network.
            if (ad != null && finish(token)) {
                ad.copyIdentity(identity);
                onLoaded(ad);
            }
        }

        public void failed(AdErrorCode code) {
            // Failures of a superseded attempt are dropped. A current one resumes the walk after
            // this attempt's index, passing code on as the last code.
            if (isCurrent(token)) {
                next(token, index + 1, code);
            }
        }
    }
}
