// Stand-in for the maker's remote-settings library: answers from the local settings file
// cloud_config.properties beside this class, else the caller's default.
package org.cloud.library;

import java.io.InputStream;
import java.util.Properties;

public final class CloudConfig {
    private static Properties settings;

    private CloudConfig() {
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = CloudConfig.class.getResourceAsStream("cloud_config.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (Exception e) {
            }
        }
        return settings;
    }

    public static String getString(String key, String def) {
        return settings().getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        String value = settings().getProperty(key);
        return value == null ? def : Integer.parseInt(value.trim());
    }

    public static long getLong(String key, long def) {
        String value = settings().getProperty(key);
        return value == null ? def : Long.parseLong(value.trim());
    }
}
