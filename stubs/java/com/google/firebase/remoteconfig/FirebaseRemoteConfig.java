/*
 * Replacement for Firebase Remote Config (not served by any registry here). The console is a
 * JSON file of key/value pairs named by the system property "remoteconfig.file"; fetch reads it,
 * activate makes what was fetched the active values, and defaults set from an XML resource apply
 * under them. With no file set, or an unreadable one, fetch fails. As a network answer does, a
 * fetch completes later on the main thread: its answer is posted to the main looper after a short
 * delay standing for the round trip, and the file is read at that moment.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String VALUES_FILE_PROPERTY = "remoteconfig.file";
    /** Stands for the network round trip of a fetch. */
    private static final long ROUND_TRIP_MILLIS = 300;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // No FirebaseApp is needed here; the SDK throws when the default app is not initialized.
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key))
            return active.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults map resource: {@code <defaultsMap><entry><key/><value/></entry>...}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // The resource is parsed on the calling thread, so the task is already complete on return;
        // the SDK completes it in the background.
        Context context = ActivityThread.currentApplication();
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null)
                            values.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads the values file when the round trip ends; the minimum fetch interval is not kept,
     * since a file read costs nothing.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> answer = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                Map<String, String> values = readValuesFile();
                synchronized (this) {
                    fetched = values;
                }
                answer.setResult(null);
            } catch (Exception e) {
                answer.setException(e);
            }
        }, ROUND_TRIP_MILLIS);
        return answer.getTask();
    }

    /**
     * True when fetched values were made active.
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null)
            return Tasks.forResult(false);
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch(settings.getMinimumFetchIntervalInSeconds()).onSuccessTask(answer -> activate());
    }

    private static Map<String, String> readValuesFile() throws Exception {
        String path = System.getProperty(VALUES_FILE_PROPERTY);
        if (path == null || path.isEmpty())
            throw new IllegalStateException("No remote config values file set (" + VALUES_FILE_PROPERTY + ")");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.get(key).toString());
        }
        return values;
    }
}
