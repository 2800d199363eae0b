/*
 * Checks that AdIconView and NativeMediaView each hold exactly one child: a custom view when one
 * is bound, and otherwise their own image view, which replaces whatever was there before. Both
 * views are found through a NativeViewHolder built from a binder that names them by ids 1 and 2.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.galvalor.stark.core.nativead.NativeViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iconAndMediaViewsHoldACustomViewOrTheirOwnImageView() {
        FrameLayout root = new FrameLayout(app);
        AdIconView icon = new AdIconView(app);
        // Ids 1 and 2 are the ones the binder below uses to find these views inside root.
        icon.setId(1);
        NativeMediaView media = new NativeMediaView(app);
        media.setId(2);
        root.addView(icon);
        root.addView(media);
        NativeViewHolder holder = NativeViewHolder.Factory.create(root,
                new NativeViewBinder.Builder(root).iconImageId(1).mediaViewId(2).build());

        View customIcon = new View(app);
        icon.bindIcon(customIcon, holder, "");
        assertEquals(1, icon.getChildCount());
        assertSame(customIcon, icon.getChildAt(0));
        // Binding again without a custom view swaps it out: there is still one child, now the
        // view's own icon image view.
        icon.bindIcon(holder, "");
        assertEquals(1, icon.getChildCount());
        assertSame(icon.getAdIconImageView(), icon.getChildAt(0));

        View customMedia = new View(app);
        media.bindMedia(customMedia, holder, "");
        assertEquals(1, media.getChildCount());
        assertSame(customMedia, media.getChildAt(0));
        // Binding again without a custom view leaves one child, now the view's own main image
        // view.
        media.bindMedia(holder, "");
        assertEquals(1, media.getChildCount());
        assertSame(media.getMainImageView(), media.getChildAt(0));
    }
}
