/*
 * Drives the game BannerAd facade end to end with the MoPub banner adapter on position 1003. It
 * loads, shows into the current activity's decor view, hides, shows again, and then moves the
 * banner to a newer activity. The container found by R.id.add_banner_view reveals what the facade
 * did through its layout gravity and visibility, together with the events recorded by two Events
 * listeners.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.game.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /** Held here: the SDK keeps the current activity only weakly. */
    private static Activity activity;

    @Test
    public void showPutsTheBannerAtTheBottomOfTheCurrentActivityAndHideHidesIt() throws Exception {
        GameTests.start("{\"1003\": \"mpln:mopub-banner\"}", "1003", GameTests.MOPUB_BANNER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTests.Events loads = new GameTests.Events();
        GameTests.Events events = new GameTests.Events();
        BannerAd.setAdLoadStatusListener(loads);
        BannerAd.setAdListener(events);
        // Nothing is ready before the first load.
        assertFalse(BannerAd.isAdReady());

        BannerAd.loadAd();
        GameTests.await(BannerAd::isAdReady);
        assertEquals(Arrays.asList("loaded"), loads.list);
        // The looper is idled after showAd so that the pending view work is done before the
        // container is looked up.
        BannerAd.showAd("b");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A click on the container's first child must yield impressed and then clicked, and after
        // the show the banner no longer counts as ready.
        banner.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("impressed", "clicked"), events.list);
        assertFalse(BannerAd.isAdReady());

        // Hiding sets the container to GONE at once, and the next show makes it VISIBLE again
        // without idling the looper.
        BannerAd.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        // Without a newer ad, a show brings the hidden banner back.
        BannerAd.showAd("b");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A show in another activity puts the banner in that activity's window.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Readiness went false after the first show, so a new load is awaited before showing in
        // the second activity.
        BannerAd.loadAd();
        GameTests.await(BannerAd::isAdReady);
        BannerAd.showAd("b");
        shadowOf(Looper.getMainLooper()).idle();
        // The container has moved: afterwards it exists only in the second activity's window.
        assertNotNull(second.getWindow().getDecorView().findViewById(R.id.add_banner_view));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.add_banner_view));
    }
}
