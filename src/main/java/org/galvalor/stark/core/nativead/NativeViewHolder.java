/*
 * Holds the views a native ad binds into, and can only be filled through Factory.create from a
 * root view and an optional NativeViewBinder. Each lookup yields null when the id is 0, the view
 * is missing, or the view is not a ViewGroup. Callers must therefore null-check every container.
 */
package org.galvalor.stark.core.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.openapi.NativeViewBinder;

/**
 * The views a native ad binds into, looked up from a NativeViewBinder.
 */
public class NativeViewHolder {
    private View rootView;
    private ViewGroup container;
    private ViewGroup iconViewContainer;
    private ViewGroup mediaViewContainer;

    public ViewGroup getContainer() {
        return container;
    }

    public Context getContext() {
        // The context comes from the root view, so it is null for a holder created with a null
        // root.
        return rootView == null ? null : rootView.getContext();
    }

    public ViewGroup getIconViewContainer() {
        return iconViewContainer;
    }

    public ViewGroup getMediaViewContainer() {
        return mediaViewContainer;
    }

    public static class Factory {
        /**
         * Without a binder, or without a container id, the root view is the container.
         */
        public static NativeViewHolder create(View rootView, NativeViewBinder binder) {
            NativeViewHolder holder = new NativeViewHolder();
            holder.rootView = rootView;
            // A null root gives a holder whose getters all return null.
            if (rootView == null) {
                return holder;
            }
            // A binder whose containerId is 0 makes the root view the container, the same as
            // having no binder.
            View container = binder == null || binder.containerId == 0
                    ? rootView : rootView.findViewById(binder.containerId);
            // A container found as a plain View, not a ViewGroup, leaves the container null.
            holder.container = container instanceof ViewGroup ? (ViewGroup) container : null;
            if (binder != null) {
                holder.iconViewContainer = group(rootView, binder.iconImageId);
                holder.mediaViewContainer = group(rootView, binder.mediaViewId);
            }
            return holder;
        }

        private static ViewGroup group(View rootView, int id) {
            // An id of 0 is never looked up and always gives null.
            View view = id == 0 ? null : rootView.findViewById(id);
            return view instanceof ViewGroup ? (ViewGroup) view : null;
        }
    }
}
