/*
 * Singleton with one query, which re-reads the stored blocked list on every call, so a newly
 * stored policy takes effect at once.
 */
package org.galvalor.stark.policy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import org.galvalor.stark.common.StarkSharedpref;

/**
 * Which ad sources may load, by parse tag. The blocked tags come from the fetched ad policy and
 * are kept comma-separated in StarkSharedpref; with none kept, every source is allowed.
 */
public class SourcePolicy {
    public static final String KEY_BLOCKED = "blocked_sources";
    private static SourcePolicy instance;

    /**
     * The context is not kept.
     */
    private SourcePolicy(Context context) {
    }

    public static synchronized SourcePolicy getInstance(Context context) {
        if (instance == null) {
            instance = new SourcePolicy(context);
        }
        return instance;
    }

    /**
     * Null or empty tags are never blocked. Matching is exact per comma-separated entry: with
     * "a,b" stored, "b" is blocked but "ab" is not, and with "a, b" stored the entry is " b", so
     * "b" passes.
     */
    public boolean isSourceBlocked(String sourceParseTag) {
        return !TextUtils.isEmpty(sourceParseTag)
                && Arrays.asList(StarkSharedpref.getString(KEY_BLOCKED, "").split(",")).contains(sourceParseTag);
    }
}
