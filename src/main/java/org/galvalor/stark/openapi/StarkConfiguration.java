/*
 * Read-only view over its Builder, handed to StarkSdk.init. build refuses to proceed without a
 * StarkParameter, and the getters read the builder's fields directly, so the builder stays linked
 * to the configuration it produced.
 */
package org.galvalor.stark.openapi;

import java.util.ArrayList;
import java.util.List;

/**
 * What StarkSdk.init starts with: the parameters, the network classes and the debug flag.
 */
public class StarkConfiguration {
    /**
     * Shared with the builder: setter calls made after build change what this configuration
     * returns.
     */
    private final Builder builder;

    private StarkConfiguration(Builder builder) {
        this.builder = builder;
    }

    public boolean isDebug() {
        return builder.debug;
    }

    public StarkParameter getStarkParameter() {
        return builder.starkParameter;
    }

    /**
     * Fully qualified names of the BaseCustomNetWork classes; never null.
     */
    public List<String> getCustomNetworkNames() {
        // Returns the builder's list itself, which is the caller's own list when one was passed
        // in, so changes to that list show through here.
        return builder.customNetworkNames;
    }

    public static final class Builder {
        private boolean debug;
        private StarkParameter starkParameter;
        /**
         * Starts empty, so a configuration built without setCustomNetworkNames still returns a
         * list.
         */
        private List<String> customNetworkNames = new ArrayList<>();

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setStarkParameter(StarkParameter starkParameter) {
            this.starkParameter = starkParameter;
            return this;
        }

        public Builder setCustomNetworkNames(List<String> customNetworkNames) {
            // Null becomes an empty list, which keeps the getter's never-null rule.
            this.customNetworkNames = customNetworkNames == null
                    ? new ArrayList<String>() : customNetworkNames;
            return this;
        }

        public StarkConfiguration build() {
            // The parameter is the one required value; debug stays false unless set.
            if (starkParameter == null) {
                throw new IllegalStateException("StarkConfiguration needs a StarkParameter");
            }
            return new StarkConfiguration(this);
        }
    }
}
