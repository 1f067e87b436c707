// A stand-in for Firebase Remote Config (com.google.firebase:firebase-config), not the real SDK;
// written from this project's calls. There is no Remote Config server: a fetch reads the values a
// test put in the stand-in's fetch source (setFetchSourceValues), else it finds nothing new.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds the defaults, the last fetched values and the active values. getAll() gives every key of
 * the defaults and the active values, an active value winning over a default.
 */
public class FirebaseRemoteConfig {

    private final Map<String, String> fetchSource = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    /**
     * Fetched and active values live only in memory here, so they are lost with the process; the
     * real SDK keeps them on disk.
     */
    private Map<String, String> fetched;
    private Map<String, String> activated = new HashMap<>();
    private long lastFetchMillis;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    /**
     * No FirebaseApp is needed here, while the real getInstance throws IllegalStateException when
     * the default app is not initialized.
     */
    public static FirebaseRemoteConfig getInstance() {
        return Holder.instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults. A byte[] value is read as a string, any other value by toString().
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            this.defaults.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches on the main looper (reusing the last fetch while it is younger than the minimum
     * fetch interval) and activates what was fetched. The result is true when the active values
     * changed.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // The result waits for the main looper to run this post, so it never completes until that
        // looper runs; the real SDK fetches on its own background threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(fetchAndActivateNow());
            }
        });
        return source.getTask();
    }

    private synchronized boolean fetchAndActivateNow() {
        long now = System.currentTimeMillis();
        if (fetched == null || now - lastFetchMillis >= settings.getMinimumFetchIntervalInSeconds() * 1000L) {
            fetched = new HashMap<>(fetchSource);
            lastFetchMillis = now;
        }
        if (fetched.equals(activated)) {
            return false;
        }
        activated = new HashMap<>(fetched);
        return true;
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            all.put(entry.getKey(), new Value(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : activated.entrySet()) {
            all.put(entry.getKey(), new Value(entry.getValue()));
        }
        return all;
    }

    /**
     * Test accessor: replaces the values that the next fetch finds (the stand-in's server side).
     */
    public synchronized void setFetchSourceValues(Map<String, String> values) {
        fetchSource.clear();
        fetchSource.putAll(values);
    }

    private static class Holder {
        private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
        private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
        private final String value;

        Value(String value) {
            this.value = value;
        }

        @Override
        public long asLong() {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
            }
        }

        @Override
        public double asDouble() {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
            }
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public byte[] asByteArray() {
            return value.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public boolean asBoolean() {
            if (TRUE.matcher(value).matches()) {
                return true;
            }
            if (FALSE.matcher(value).matches()) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
        }
    }
}
