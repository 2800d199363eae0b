/*
 * Connects the InMobi interstitial SDK to the Stark core network interface. init reads the account
 * id from the manifest once, into its own static field, and starts InMobiSdk with GDPR extras.
 * Each loadInterstitial call first pushes the current consent to InMobi, then creates a new
 * InMobiInterstitialHolder, stores it (replacing any earlier one) and starts its load. The
 * holder's onLoad turns the placement id into a number and creates the InMobi interstitial with a
 * listener built in advance. That listener turns each InMobi event into a notify call on the base
 * class. isReady and show both go through the InMobi object.
 */
package org.galvalor.stark.inmobi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.openapi.ConsentHelper;

public class InMobiInterstitial extends BaseCustomNetWork {

    /**
     * Only the most recent holder is kept, and destroy acts on that one alone.
     */
    private InMobiInterstitialHolder interstitialAd;

    private static String accountId;

    @Override
    public void loadAd(Context context, AdConfig2 config, AdCallback callback) {
        // A config or callback of the wrong type causes a ClassCastException here.
        loadInterstitial(context, (InterstitialRequestConfig) config, (InterstitialLoadCallback) callback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId();
            }
            // Unlike the banner adapter, InMobi is started here with the context passed to init.
            InMobiSdk.init(context, accountId, buildGdprExtras());
        } catch (Throwable e) {
        }
    }

    /**
     * 构建 Gdpr 相关数据信息
     */
    private JSONObject buildGdprExtras() {
        JSONObject json = new JSONObject();
        try {
            // gdpr follows consent: with no consent the extras are
            // {"gdpr":0,"gdpr_consent_available":false}, and with consent
            // {"gdpr":1,"gdpr_consent_available":true}.
            int gdpr = ConsentHelper.hasConsent() ? 1 : 0;
            json.put("gdpr", gdpr);
            json.put("gdpr_consent_available",
                    ConsentHelper.hasConsent());
        } catch (Exception ignore) {
        }
        return json;
    }

    /**
     * Checked again under the instance lock, as in the banner adapter.
     */
    private synchronized void loadAccountId() throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            accountId = StarkCore.getContext().getPackageManager().getApplicationInfo(StarkCore.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.inmobi.ads.account.id");
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns or throws, so this is true only when the InMobi
            // interstitial class can be loaded.
            if (Class.forName("com.inmobi.ads.InMobiInterstitial") != null) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    public void loadInterstitial(Context context, InterstitialRequestConfig requestConfig, InterstitialLoadCallback callback) {
        // Consent is sent to InMobi before every load, so a change made after init applies to the
        // next request.
        InMobiSdk.updateGDPRConsent(buildGdprExtras());
        // The new holder replaces the previous one, which this adapter no longer references.
        interstitialAd = new InMobiInterstitialHolder(context, requestConfig, callback);
        interstitialAd.load();

    }

    @Override
    public String getSourceParseTag() {
        return "inm1";
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }


    /**
     * Holds one InMobi interstitial request and turns its SDK events into the base class's notify
     * calls.
     */
    static class InMobiInterstitialHolder extends BaseInterstitialAd<com.inmobi.ads.InMobiInterstitial> {


        /**
         * Null until onLoad has parsed the placement id; isReady and show check for null before
         * using it.
         */
        private com.inmobi.ads.InMobiInterstitial interstitial;
        /**
         * Created together with the holder, so it already exists when onLoad passes it
         * to InMobi.
         */
        private InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                // Reports success with the object stored by onLoad.
                notifyLoadSucceeded(interstitial);

            }

            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);

                AdErrorCode errorCode;
                // Same mapping as the banner adapter: three statuses become LOAD_TOO_FREQUENTLY,
                // and any status not listed becomes UNSPECIFIED.
                switch (inMobiAdRequestStatus.getStatusCode()) {

                    case REQUEST_PENDING:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case REQUEST_INVALID:
                        errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    case REQUEST_TIMED_OUT:
                        errorCode = AdErrorCode.NETWORK_TIMEOUT;
                        break;
                    case EARLY_REFRESH_REQUEST:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case AD_ACTIVE:
                        errorCode = AdErrorCode.AD_ACTIVED;
                        break;
                    case AD_NO_LONGER_AVAILABLE:
                        errorCode = AdErrorCode.AD_EXPIRED;
                        break;
                    case REPETITIVE_LOAD:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case GDPR_COMPLIANCE_ENFORCED:
                        errorCode = AdErrorCode.GDPR_COMPLIANCE_ENFORCED;
                        break;
                    case MISSING_REQUIRED_DEPENDENCIES:
                        errorCode = AdErrorCode.INTERNAL_ERROR;
                        break;

                    case NO_FILL:
                        errorCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case INTERNAL_ERROR:
                        errorCode = AdErrorCode.INTERNAL_ERROR;
                        break;
                    case SERVER_ERROR:
                        errorCode = AdErrorCode.SERVER_ERROR;
                        break;
                    case NETWORK_UNREACHABLE:
                        errorCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    default:
                        errorCode = AdErrorCode.UNSPECIFIED;

                }
                notifyLoadFailed(errorCode);
            }

            @Override
            public void onAdClicked(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> object) {
                super.onAdClicked(inMobiInterstitial, object);
                // Each display event below is first passed to the SDK listener's own method, then
                // forwarded to the base class.
                notifyAdClicked();
            }

            @Override
            public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
                notifyAdDisplayed();
            }

            @Override
            public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                notifyAdDismissed();
            }

        };

        public InMobiInterstitialHolder(Context context, InterstitialRequestConfig requestConfig, InterstitialLoadCallback callback) {
            super(context, requestConfig, callback);
        }

        @Override
        public boolean isReady() {
            // False before onLoad has run, after a placement id that could not be parsed, or while
            // InMobi reports the ad as not ready.
            return interstitial != null && interstitial.isReady();
        }

        @Override
        public void show() {
            if (interstitial != null) {
                // When the ad is not ready this does nothing, and any exception from show is
                // dropped, so the caller gets no notice of either case.
                if (interstitial.isReady()) {
                    try {
                        interstitial.show();

                    } catch (Exception ignore) {
                    }

                }

            }
        }


        @Override
        public void onLoad() {
            long id = -1;

            try {
                // Example: "1234567890" becomes 1234567890; "abc" throws, which reports
                // NETWORK_INVALID_PARAMETER and stops before any InMobi request is made.
                id = Long.valueOf(placementId);
            } catch (Exception e) {
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }
            // placementId and context are not declared in this class; they come from
            // BaseInterstitialAd.
            interstitial = new com.inmobi.ads.InMobiInterstitial(context, id, eventListener);
            interstitial.load();
        }


        @Override
        public boolean shouldRetry(AdErrorCode errorCode) {
            // Failures are never retried here.
            return false;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public BaseInterstitialAd<com.inmobi.ads.InMobiInterstitial> wrapAd(com.inmobi.ads.InMobiInterstitial ad) {
            // The holder already wraps the InMobi object, so it returns itself.
            return this;
        }

        @Override
        public void clearState() {

        }
    }


}
