/*
 * Checks that AdQueue, the shared banner queue, hands out banners by weight and discards released
 * ones. The helper loads a native ad for a unit through NativeAdLoader and waits until the
 * listener holds one. The test loads three units whose strategies differ only in trailing none:0
 * entries, releases one of them, and then checks the queue's class-name list and the order in
 * which poll returns ads.
 */
package org.galvalor.stark.game.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.openapi.AdRequestConfig;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {
    /**
     * Failures are ignored here, so a unit that never fills makes await time out, and
     * loaded.get(0) then throws IndexOutOfBoundsException.
     */
    private static NativeAd load(Application app, String unitId) throws Exception {
        final List<NativeAd> loaded = new ArrayList<>();
        NativeAdLoader loader = new NativeAdLoader.Builder(app, "p", unitId)
                .setRequestConfig(new AdRequestConfig.Builder().build()).build();
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdFail(AdErrorCode errorCode) {
            }
        });
        loader.load();
        GameTests.await(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void pollGivesTheHeaviestValidBannerAndDropsTheRest() throws Exception {
        // The units light, heavy and released have zero, one and two none:0 entries after their
        // inb entry, and start waits on the last of them.
        Application app = GameTests.start("{\"light\": \"inb:1\", \"heavy\": \"inb:2,none:0\","
                + " \"released\": \"inb:3,none:0,none:0\"}", "released", GameTests.INMOBI_BANNER);
        NativeAd light = load(app, "light");
        NativeAd heavy = load(app, "heavy");
        NativeAd released = load(app, "released");
        released.release();
        AdQueue queue = AdQueue.getInstance();
        queue.add(light);
        queue.add(released);
        queue.add(heavy);

        // Only light and heavy are listed, each class name followed by a comma, so the released
        // banner contributes no name.
        assertEquals(GameTests.INMOBI_BANNER + "," + GameTests.INMOBI_BANNER + ",", queue.getSampleClassNames());
        // Adding the released ad a second time does not change the poll results that follow.
        queue.add(released);
        assertSame(heavy, queue.poll());
        assertSame(light, queue.poll());
        // Heavy comes before light, the released entry is never returned, and the queue ends up
        // empty.
        assertNull(queue.poll());
    }
}
