/*
 * Holds a host layout for native-ad rendering. The Builder collects a root view and view ids, and
 * build copies them into final public fields that renderers read directly.
 */
package org.galvalor.stark.openapi;

import android.view.View;

/**
 * The host's views for a native ad: a root view and the ids of the views under it (0 for
 * none).
 */
public class NativeViewBinder {
    public final View rootView;
    /**
     * Every id left unset stays 0, the default for an int field.
     */
    public final int containerId;
    public final int titleId;
    public final int textId;
    public final int iconImageId;
    public final int mediaViewId;
    public final int callToActionId;
    public final int adChoiceContainerId;

    /**
     * Copies the values, so changing the builder after build does not affect this binder; only the
     * View reference is shared.
     */
    private NativeViewBinder(Builder builder) {
        rootView = builder.rootView;
        containerId = builder.containerId;
        titleId = builder.titleId;
        textId = builder.textId;
        iconImageId = builder.iconImageId;
        mediaViewId = builder.mediaViewId;
        callToActionId = builder.callToActionId;
        adChoiceContainerId = builder.adChoiceContainerId;
    }

    public static class Builder {
        /**
         * The only required value, taken by the constructor rather than a setter.
         */
        private final View rootView;
        private int containerId;
        private int titleId;
        private int textId;
        private int iconImageId;
        private int mediaViewId;
        private int callToActionId;
        private int adChoiceContainerId;

        public Builder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Unlike the other setters this one has the set prefix; all of them return the builder for
         * chaining.
         */
        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public Builder mediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder adChoiceContainerId(int adChoiceContainerId) {
            this.adChoiceContainerId = adChoiceContainerId;
            return this;
        }

        /**
         * Each call makes a new binder, so one builder can produce several binders with different
         * ids.
         */
        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
