/*
 * Singleton for the ad policy. init restores the last saved policy, builds the strategy URL from
 * StarkParameter with appVersionName and an optional appId, and fetches it on a bolts background
 * thread. fetch replaces the saved text, the block list and the in-memory object only when the
 * response is HTTP 200 and parses as JSON; any other outcome keeps the previous policy.
 * getStrategy reads the volatile field once, so every caller sees either the old policy or the new
 * one in full.
 */
package org.galvalor.stark.core.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.galvalor.stark.common.StarkSharedpref;
import org.galvalor.stark.openapi.StarkParameter;
import org.galvalor.stark.openapi.StarkSdk;
import org.galvalor.stark.policy.SourcePolicy;

/**
 * Fetches the ad policy, a JSON object {"unit id": "tag:id,tag:id,..."}, from the strategy
 * server, keeps it in memory and in StarkSharedpref, and answers a unit's strategy. The policy's
 * "blocked_sources" ("tag,tag") is kept where SourcePolicy reads it.
 */
public class ConfigManager {
    private static final String KEY_POLICY = "ad_strategy";
    /**
     * Created lazily under the class lock; the Context argument is not kept.
     */
    private static ConfigManager instance;

    /**
     * Volatile, so the background thread's write is seen by readers on other threads without
     * locking.
     */
    private volatile JSONObject policy;

    private ConfigManager(Context context) {
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * The request values are read on the calling thread, so a missing appVersionName throws out
     * of StarkSdk.init. The previous copy answers until the fetch completes.
     */
    public void init() {
        // A saved copy that fails to parse is ignored, leaving whatever policy is already held.
        String kept = StarkSharedpref.getString(KEY_POLICY, null);
        if (!TextUtils.isEmpty(kept)) {
            try {
                policy = new JSONObject(kept);
            } catch (Exception e) {
            }
        }
        StarkParameter parameter = StarkSdk.getStarkParameter();
        // With the example's values, the request is the strategy URL plus
        // ?appVersionName=1.0.0.1001&appId=example.
        Uri.Builder uri = Uri.parse(parameter.getAdStrategyUrl()).buildUpon()
                .appendQueryParameter("appVersionName", parameter.getAppVersionName());
        // appId is left out of the query when it is null or empty.
        if (!TextUtils.isEmpty(parameter.getAppId())) {
            uri.appendQueryParameter("appId", parameter.getAppId());
        }
        final String url = uri.build().toString();
        // The task's result is discarded, so an exception from fetch ends up in the faulted Task
        // and is reported nowhere.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                fetch(url);
                return null;
            }
        });
    }

    private void fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after 10 s, surfacing as an exception out of
            // fetch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A response other than 200 leaves the memory copy, the saved text and the block list
            // all unchanged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body into memory until end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            // Only a well-formed policy replaces the one kept.
            JSONObject fetched = new JSONObject(text);
            // The raw text is saved for init to restore on the next start. A policy without
            // "blocked_sources" saves an empty block list, which replaces any older one.
            StarkSharedpref.setString(KEY_POLICY, text);
            // The block list is kept before the policy answers, so a strategy never comes first.
            StarkSharedpref.setString(SourcePolicy.KEY_BLOCKED, fetched.optString(SourcePolicy.KEY_BLOCKED, ""));
            policy = fetched;
        } finally {
            // Runs on every exit, including the non-200 return and parse failures.
            connection.disconnect();
        }
    }

    /**
     * Returns the unit's strategy, or null when the policy has none for it.
     */
    public String getStrategy(String unitId) {
        JSONObject current = policy;
        // Returns null before any policy exists, and for a null or empty unit id.
        if (current == null || TextUtils.isEmpty(unitId)) {
            return null;
        }
        // For a policy {"2001":"tag:1,tag:2"}, "2001" gives "tag:1,tag:2" and any other unit gives
        // null.
        return current.optString(unitId, null);
    }
}
