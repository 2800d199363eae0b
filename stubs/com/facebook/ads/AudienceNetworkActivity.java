// Stand-in for the Facebook Audience Network SDK: a plain local ad service so the adapters run; not the real SDK.
package com.facebook.ads;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity a full-screen ad is shown in. The Back button is first offered to the registered
 * interceptors; when none holds it back, the activity handles it as usual.
 */
public class AudienceNetworkActivity extends Activity {
    private final List<BackButtonInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public interface BackButtonInterceptor {
        boolean interceptBackButton();
    }

    public void addBackButtonInterceptor(BackButtonInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void onBackPressed() {
        for (BackButtonInterceptor interceptor : interceptors) {
            if (interceptor.interceptBackButton()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
