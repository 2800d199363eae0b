/*
 * Shows a cached native ad as a full-screen interstitial activity. InterstitialWrapperAd2.show
 * puts the wrapper into InterstitialAdCache under its position id and calls start, so only that id
 * travels in the intent. onCreate looks the wrapper up again by the id and finishes at once unless
 * it holds a native ad whose isLoaded is true. bindAd fills the title, summary and call-to-action
 * views, registers the layout with a NativeAd, and may tint the install button from the icon's
 * palette on a background task. onDestroy clears the registered views, drops the cache entry and
 * reports the close to the wrapper's listener, which ties both to this activity's lifetime.
 */
package org.galvalor.stark.core.wrapperads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.PaletteUtils;
import org.galvalor.stark.core.R;
import org.galvalor.stark.core.nativead.BaseNativeAd;
import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeMediaView;
import org.galvalor.stark.openapi.NativeViewBinder;

public class InterstitialAdActivity extends Activity {
    /**
     * Set only after the cache lookup succeeds; onDestroy reports the close through it, so a
     * screen that finished early never fires onAdClosed.
     */
    private InterstitialWrapperAd2 adWrapper;
    /**
     * Stored before any check, so onDestroy removes the cache entry for whatever id the intent
     * carried, even when the lookup failed.
     */
    private String positionId;

    /**
     * Created in bindAd; it stays null when onCreate finishes early.
     */
    private NativeAd nativeAd;
    private TextView titleView;
    private TextView summaryView;
    private AdIconView iconView;
    private NativeMediaView mediaView;
    private View closeButton;
    private Button installButton;
    private View rootView;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because callers may pass a non-Activity context.
     * InterstitialWrapperAd2.show passes StarkCore.getContext(). Android refuses to start an
     * activity from such a context without this flag.
     */
    public static void start(Context context, String positionId) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        // The key must match the one onCreate reads back.
        intent.putExtra("Ad_positionId", positionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Must run after setContentView, since every lookup reads views of
     * stark_native_interstitial_layout; bindAd writes into the fields set here.
     */
    private void initViews() {
        titleView = findViewById(R.id.textview_title);
        summaryView = findViewById(R.id.textview_summary);
        iconView = findViewById(R.id.imageView_icon);
        mediaView = findViewById(R.id.imageView_mediaview_banner);

        closeButton = findViewById(R.id.button_close);
        installButton = findViewById(R.id.button_install);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The binder in bindAd is built on this view, and onDestroy passes the same view to clear.
        rootView = findViewById(R.id.native_root_view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stark_native_interstitial_layout);


        if (getIntent() != null) {
            String positionId = getIntent().getStringExtra("Ad_positionId");
            this.positionId = positionId;
            if (!TextUtils.isEmpty(positionId)) {
                InterstitialWrapperAd2 wrapperAd = InterstitialAdCache.get(positionId);
                // A missing id, a cache miss or an ad whose isLoaded is false each finish the
                // activity before any view is bound, leaving nativeAd null.
                if (wrapperAd != null && wrapperAd.primaryAd != null && wrapperAd.primaryAd.isLoaded()) {
                    adWrapper = wrapperAd;
                    // initViews must come before bindAd, which needs the view fields to be set.
                    initViews();
                    bindAd(wrapperAd);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void bindAd(InterstitialWrapperAd2 adWrapper) {
        BaseNativeAd nativeAdData = adWrapper.primaryAd;
        // The NativeAd is built on the application context, not on this activity.
        NativeAd nativeAd = new NativeAd(getApplicationContext(), nativeAdData);
        this.nativeAd = nativeAd;

        titleView.setText(nativeAd.getTitle());
        summaryView.setText(nativeAd.getDescription());

        // A null or empty call-to-action falls back to the fixed label "Install", since
        // TextUtils.isEmpty is true for both.
        String cta = nativeAdData.getCallToAction();
        if (!TextUtils.isEmpty(cta)) {
            installButton.setText(cta);
        } else {
            installButton.setText("Install");
        }

        if (nativeAd.getAdInfo() != null && nativeAd.getAdInfo().getDrawable() != null) {
            applyButtonPalette(nativeAd);
        }

        // Each id given here must exist inside rootView; the title, text, icon, media,
        // call-to-action and ad-choice views are handed to the NativeAd together.
        nativeAd.registerView(new NativeViewBinder.Builder(rootView)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .iconImageId(R.id.imageView_icon)
                .mediaViewId(R.id.imageView_mediaview_banner)
                .callToActionId(R.id.button_install)
                .adChoiceContainerId(R.id.ad_choice)
                .build());
    }

    // Colors the install button from the icon's palette, computed off the UI thread.
    private void applyButtonPalette(NativeAd nativeAd) {
        if (nativeAd.getAdInfo() != null && nativeAd.getAdInfo().getDrawable() != null) {
            final BitmapDrawable icon = (BitmapDrawable) nativeAd.getAdInfo().getDrawable();
            // Density is read here on the UI thread and captured, so the background task does not
            // touch the button.
            final float density = installButton.getContext().getResources().getDisplayMetrics().density;
            // The palette is computed on Task.BACKGROUND_EXECUTOR and the result is applied on
            // Task.UI_THREAD_EXECUTOR, because Android views may only be changed on the UI thread.
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    return loadPalette();
                }

                public PaletteUtils.StateListDrawableWrapper loadPalette() {
                    PaletteUtils.StateListDrawableWrapper result = null;
                    // An exception from the palette helper yields null, which the continuation
                    // treats as no palette, leaving the button as bound.
                    try {
                        result = PaletteUtils.getButtonViewBgPalettedDrawable(icon, density);
                    } catch (Exception e) {
                    }
                    return result;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) {
                    // isFinishing skips the update when the activity is closing by the time the
                    // palette is ready; a null result keeps the default look.
                    if (task != null && task.getResult() != null && !isFinishing()) {
                        PaletteUtils.StateListDrawableWrapper drawableWrapper = (PaletteUtils.StateListDrawableWrapper) task.getResult();
                        if (drawableWrapper != null && drawableWrapper.drawable != null) {
                            try {
                                // The text color is the body text color of the palette swatch,
                                // applied together with the matching background drawable.
                                installButton.setTextColor(drawableWrapper.swatch.getBodyTextColor());
                                installButton.setBackgroundDrawable(drawableWrapper.drawable);
                            } catch (Exception e) {

                            }
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).makeVoid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAd is null when onCreate finished early, so clear runs only after a successful
        // bind.
        if (nativeAd != null) {
            nativeAd.clear(rootView);
        }

        // The entry goes even if the ad never showed, so showing the wrapper again requires show
        // to put it back first, which it does.
        InterstitialAdCache.remove(positionId);

        // The close callback fires only when a wrapper was bound; its listener is the one stored
        // by the wrapper's setEventListener.
        if (adWrapper != null) {
            InterstitialWrapperEventListener eventListener = adWrapper.getEventListener();
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }
    }

    // The ad screen is closed as soon as it is no longer visible.
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

}
