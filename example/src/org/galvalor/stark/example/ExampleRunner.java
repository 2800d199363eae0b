/*
 * A Robolectric test that hosts the example. It boots the app and the screen, then loops 150
 * times. Each pass advances the main looper by 100 ms and sleeps 20 ms of real time. It taps the
 * banner once, the first time the container has a child. Whenever an InterstitialAdActivity launch
 * is recorded, it builds that activity, taps its close button and tears it down.
 */
package org.galvalor.stark.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.galvalor.stark.core.R;
import org.galvalor.stark.core.wrapperads.InterstitialAdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the example under Robolectric, its host here: it boots the app and its screen, lets the
 * main looper and the background work run, and plays the user who taps the banner and closes
 * the native interstitial screen. It asserts nothing; the example prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRunner {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ExampleActivity> screen = Robolectric.buildActivity(ExampleActivity.class).setup();
        // The content frame's first child is the FrameLayout that ExampleActivity passed to
        // setContentView.
        ViewGroup bannerContainer = screen.get().findViewById(android.R.id.content);
        bannerContainer = (ViewGroup) bannerContainer.getChildAt(0);
        boolean bannerTapped = false;
        // 150 passes of 100 ms give 15 s of looper time for the whole ad chain to finish.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the main looper's clock, so the real sleep lets background
            // threads, such as ConfigManager's policy fetch, make progress.
            Thread.sleep(20);
            // The flag keeps this to one tap, even though the banner stays in the container on
            // later passes.
            if (!bannerTapped && bannerContainer.getChildCount() > 0) {
                System.out.println("runner: tapping the banner");
                bannerContainer.getChildAt(0).performClick();
                bannerTapped = true;
            }
            // getNextStartedActivity consumes the recorded intent, so any other started activity
            // is dropped without being built.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && InterstitialAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                ActivityController<InterstitialAdActivity> ad =
                        Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
                // Runs the new activity's posted work before its close button is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("runner: the native interstitial screen is up; tapping close");
                ad.get().findViewById(R.id.button_close).performClick();
                // Tears the ad activity down so it does not linger while the loop goes on.
                ad.pause().stop().destroy();
            }
        }
        // The host screen is torn down last, which sends pause and destroy through StarkSdk.
        screen.pause().stop().destroy();
    }
}
