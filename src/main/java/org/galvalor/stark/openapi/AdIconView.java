/*
 * A FrameLayout for native ad icons that fills the icon container of a NativeViewHolder. It places
 * either the caller's custom view or a built-in ImageView there, after clearing the container. The
 * built-in view loads the icon URL through ImageHelper and stays reachable through
 * getAdIconImageView.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.galvalor.stark.core.nativead.NativeViewHolder;

/**
 * 用于 native 广告的 icon view
 */
public class AdIconView extends FrameLayout {

    /**
     * The last built-in ImageView. It is null until bindIcon runs without a custom view, and it is
     * not cleared when a custom view is bound later.
     */
    ImageView iconImageView;

    public AdIconView(@NonNull Context context) {
        this(context, null);
    }

    public AdIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindIcon(View adIconView,
                         NativeViewHolder containerForView,
                         String iconUrl) {
        // With no holder or no icon container, nothing changes and the old content stays.
        if (containerForView == null || containerForView.getIconViewContainer() == null) {
            return;
        }

        // 如果 custom view 为空，则使用内置的 image view
        if (adIconView == null) {
            containerForView.getIconViewContainer().removeAllViews(); // first remove all the view from the adIconViewContainer

            // Built with the container's context. CENTER_CROP fills the whole icon area and crops
            // any overflow.
            iconImageView = new ImageView(containerForView.getIconViewContainer().getContext());
            iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            containerForView.getIconViewContainer().addView(iconImageView);

            // A null or empty URL leaves the new ImageView blank, though it has already replaced
            // the old content.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageHelper.loadImage(iconImageView, iconUrl);
            }
        } else {
            containerForView.getIconViewContainer().removeAllViews(); // first remove all the view from the adIconViewContainer

            // The custom view's own layout params are replaced so that it fills the container.
            adIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            containerForView.getIconViewContainer().addView(adIconView);
        }
    }

    public void bindIcon(NativeViewHolder containerForView, String iconUrl) {
        // Same as passing a null custom view, so the built-in ImageView is always used.
        bindIcon(null, containerForView, iconUrl);
    }

    public ImageView getAdIconImageView() {
        return iconImageView;
    }
}
