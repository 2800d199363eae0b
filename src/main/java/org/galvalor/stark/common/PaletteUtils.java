/*
 * Builds a button background from an icon bitmap with the support Palette library. It takes the
 * vibrant swatch, or the dominant one when there is none. It makes two rounded GradientDrawables
 * in that colour, the pressed one blended 20% toward black, and returns them in a
 * StateListDrawableWrapper together with the chosen swatch.
 */
package org.galvalor.stark.common;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;

/**
 * Colours a button after an ad's icon.
 */
public class PaletteUtils {

    /**
     * Both fields are set together, and only when a swatch was found.
     */
    public static class StateListDrawableWrapper {
        public Drawable drawable;
        public Palette.Swatch swatch;
    }

    /**
     * A rounded background in the icon's vibrant colour (else its dominant one), darker while
     * pressed; null when the icon yields no colour.
     */
    public static StateListDrawableWrapper getButtonViewBgPalettedDrawable(BitmapDrawable icon, float density) {
        // generate() runs the palette analysis synchronously on the calling thread.
        Palette palette = Palette.from(icon.getBitmap()).generate();
        Palette.Swatch swatch = palette.getVibrantSwatch() != null
                ? palette.getVibrantSwatch() : palette.getDominantSwatch();
        if (swatch == null) {
            return null;
        }
        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set added next matches everything. The corner radius is 4 dp in
        // pixels, e.g. 8 px at density 2.0.
        states.addState(new int[]{android.R.attr.state_pressed},
                rounded(ColorUtils.blendARGB(swatch.getRgb(), Color.BLACK, 0.2f), 4 * density));
        states.addState(new int[0], rounded(swatch.getRgb(), 4 * density));
        StateListDrawableWrapper wrapper = new StateListDrawableWrapper();
        wrapper.drawable = states;
        wrapper.swatch = swatch;
        return wrapper;
    }

    private static Drawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
