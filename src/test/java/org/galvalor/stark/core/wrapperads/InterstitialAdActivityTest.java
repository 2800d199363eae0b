package org.galvalor.stark.core.wrapperads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.core.R;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.core.nativead.BaseNativeAd;
import org.galvalor.stark.core.nativead.NativeViewHolder;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A loaded native ad that records where it is bound and cleared. */
    static class LoadedAd extends BaseNativeAd {
        NativeViewHolder holder;
        View cleared;

        LoadedAd() {
            loaded = true;
            title = "A title";
            description = "A summary";
        }

        @Override
        public void prepare(NativeViewHolder holder, List<? extends View> clickViews) {
            this.holder = holder;
        }

        @Override
        public void clear(View view) {
            cleared = view;
        }
    }

    @Test
    public void finishesAtOnceForAnUnknownPosition() {
        Intent intent = new Intent(app, InterstitialAdActivity.class).putExtra("Ad_positionId", "unknown");
        assertTrue(Robolectric.buildActivity(InterstitialAdActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void showsTheWrappersNativeAdUntilTheCloseButton() {
        StarkCore.context = app;
        LoadedAd ad = new LoadedAd();
        ad.positionId = "position-1";
        InterstitialWrapperAd2 wrapper = new InterstitialWrapperAd2();
        wrapper.setPrimaryAd(ad);
        final List<String> events = new ArrayList<>();
        wrapper.setEventListener(new InterstitialWrapperEventListener() {
            @Override
            public void onAdImpressed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onRewarded(RewardTerm rewardTerm) {
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        wrapper.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> controller =
                Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        InterstitialAdActivity activity = controller.get();

        assertEquals("A title", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("A summary", ((TextView) activity.findViewById(R.id.textview_summary)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.button_install)).getText().toString());
        assertSame(activity.findViewById(R.id.imageView_icon), ad.holder.getIconViewContainer());
        assertSame(activity.findViewById(R.id.imageView_mediaview_banner), ad.holder.getMediaViewContainer());

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertSame(activity.findViewById(R.id.native_root_view), ad.cleared);
        assertEquals(Arrays.asList("closed"), events);
        assertNull(InterstitialAdCache.get("position-1"));
    }
}
