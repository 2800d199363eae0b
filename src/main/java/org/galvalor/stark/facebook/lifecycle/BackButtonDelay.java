package org.galvalor.stark.facebook.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkActivity;

import java.util.Random;

public class BackButtonDelay {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers lifecycle callbacks that hold back the Back button on Facebook ad activities for a
     * configured time. A null application does nothing.
     */
    public static void delayBackButton(Application application) {
        if (application == null) {
            return;
        }

        final Context appContext = application.getApplicationContext();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if (activity instanceof AudienceNetworkActivity) {
                    // The enabled flag is read when each ad activity is created, so a config
                    // change applies to the next ad shown.
                    if (!BackButtonConfig.getInstance(appContext).isEnabled()) {
                        return;
                    }

                    // Random delay between half and the full configured time
                    long delay = BackButtonConfig.getInstance(appContext).getDelayMillis();
                    // With delay = 4000, finalDelay falls in [2000, 4000), because nextDouble() is
                    // below 1. Integer division drops odd remainders: 4001 gives 2000 plus up to
                    // 2000.
                    final long finalDelay = delay / 2 + (long) (new Random().nextDouble() * (delay / 2));

                    ((AudienceNetworkActivity) activity).addBackButtonInterceptor(new AudienceNetworkActivity.BackButtonInterceptor() {
                        // The timer starts when the interceptor is created, which is during
                        // onActivityCreated.
                        private long startTime = System.currentTimeMillis();

                        @Override
                        public boolean interceptBackButton() {
                            boolean intercept = System.currentTimeMillis() - startTime < finalDelay;

                            if (intercept) {
                                // A posted Runnable is queued with what == 0, so this check keeps
                                // repeated presses from scheduling more than one deferred back
                                // press.
                                if (!mainHandler.hasMessages(0)) {
                                    long remaining = finalDelay - (System.currentTimeMillis() - startTime);
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Replays the held-back press once the delay has
                                                // passed, when interceptBackButton no longer
                                                // intercepts.
                                                activity.onBackPressed();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }, remaining);
                                }
                            }

                            return intercept;
                        }
                    });
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // mainHandler is static and shared, so destroying any activity drops every pending
                // deferred back press.
                mainHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

        });
    }
}
