/*
 * A FrameLayout for native ad media that fills the media container of a NativeViewHolder. It
 * places either the caller's custom view or a built-in ImageView there, after clearing the
 * container. The built-in view loads the image URL through ImageHelper and stays reachable through
 * getMainImageView.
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
 * 用于 native 的 media view
 */
public class NativeMediaView extends FrameLayout {

    /**
     * The last built-in ImageView. It is null until bindMedia runs without a custom view, and it
     * is not cleared when a custom view is bound later.
     */
    ImageView mainImageView;

    public NativeMediaView(@NonNull Context context) {
        this(context, null);
    }

    public NativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindMedia(View mediaView,
                          NativeViewHolder containerForView,
                          String imageUrl) {
        // With no holder or no media container, nothing changes and the old content stays.
        if (containerForView == null || containerForView.getMediaViewContainer() == null) {
            return;
        }

        // 如果 custom view 为空, 则使用内置的 image view
        if (mediaView == null) {
            containerForView.getMediaViewContainer().removeAllViews(); // first remove all the view from the mediaViewContainer

            // Built with the container's context. FIT_CENTER keeps the whole image visible and
            // leaves margins when the aspect ratios differ.
            mainImageView = new ImageView(containerForView.getMediaViewContainer().getContext());
            mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            containerForView.getMediaViewContainer().addView(mainImageView);

            // A null or empty URL leaves the new ImageView blank, though it has already replaced
            // the old content.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageHelper.loadImage(mainImageView, imageUrl);
            }
        } else {
            containerForView.getMediaViewContainer().removeAllViews(); // first remove all the view from the mediaViewContainer

            // The custom view's own layout params are replaced so that it fills the container.
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            containerForView.getMediaViewContainer().addView(mediaView);
        }
    }

    public void bindMedia(NativeViewHolder containerForView, String imageUrl) {
        // Same as passing a null custom view, so the built-in ImageView is always used.
        bindMedia(null, containerForView, imageUrl);
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }
}
