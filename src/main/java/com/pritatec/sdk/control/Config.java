/*
 * Loads and refreshes the ad-control config, a fastjson-mapped object held as a process-wide
 * singleton. GetInstance builds it once from the JSON saved in Utils storage, or from the bundled
 * asset when nothing is saved. UpdateNetConfig downloads a new copy through Utils.HttpAsync, saves
 * the raw text and swaps the singleton. Readers then look up events and their options by id, and
 * typed custom values by dot path.
 */
package com.pritatec.sdk.control;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pritatec.core.type.Action;
import com.pritatec.core.type.Action1;
import com.pritatec.core.type.Action2;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.R;
import com.pritatec.sdk.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The ad-control config: the one last downloaded (kept in local storage), else the shipped asset.
 */
public class Config {
    /**
     * The storage key for the last downloaded config text, kept in the same preferences file as
     * the rest of Utils storage.
     */
    private static final String STORAGE_KEY = "mili_config";
    private static final String ASSET_NAME = "mili_config.json";
    /**
     * Set by the first GetInstance or replaced by a successful download; all later reads share it.
     */
    private static Config instance;

    /**
     * This device's region, as the config server reports it.
     */
    public String location = "";
    /**
     * A free-form JSON object read through getCustom; it is null when the config has no custom
     * section.
     */
    public JSONObject custom;
    /**
     * Maps event ids to events; it may be null, which getEvent treats as no events.
     */
    public Map<String, Event> events;

    public static Config GetInstance(Context context) {
        // Only the first call, or a call after a null parse, does the load, so the context is used
        // only then.
        if (instance == null) {
            String json = Utils.GetStorage(context, STORAGE_KEY, "");
            if (TextUtils.isEmpty(json)) {
                // Reached when nothing is saved yet. On an IOException, json stays empty and the
                // error is logged with its stack trace.
                try (InputStream in = context.getAssets().open(ASSET_NAME)) {
                    json = Utils.ReadText(in);
                } catch (IOException e) {
                    MiliLog.e("config asset", e);
                }
            }
            // If parsing gives null, instance stays null and the next call tries again.
            instance = Utils.JsonParser(json, Config.class);
        }
        return instance;
    }

    /**
     * Downloads the config off the main thread. An answer that parses is kept and loaded; the
     * callback gets true, or false after any failure, on the main thread.
     */
    public static void UpdateNetConfig(final Context context, final Action1<Boolean> callback) {
        // The url is the string resource mili_string_control_url, and the null body makes
        // HttpAsync send a GET.
        String url = Utils.GetResString(context, R.string.mili_string_control_url);
        Utils.HttpAsync(url, null, Config.class, new Action2<String, Config>() {
            @Override
            public void act(String json, Config config) {
                // The raw text is saved rather than a re-serialised object, so the next launch
                // parses exactly what the server sent.
                Utils.SetStorage(context, STORAGE_KEY, json);
                // Swaps the singleton; Config objects fetched earlier by callers keep the old
                // values.
                instance = config;
                callback.act(true);
            }
        }, new Action() {
            @Override
            public void act() {
                callback.act(false);
            }
        });
    }

    public Event getEvent(String id) {
        // Returns null both when events is absent and when the id is unknown.
        return events == null ? null : events.get(id);
    }

    public Option[] getOptions(String id) {
        Event event = getEvent(id);
        // Never null: an unknown event, or one without options, gives an empty array, so callers
        // can loop without checks.
        return event == null || event.options == null ? new Option[0] : event.options;
    }

    /**
     * Walks custom by the dot-separated path; a missing value gives the default.
     */
    public <T> T getCustom(String path, T defaultValue) {
        // defaultValue must not be null, because its runtime class picks the target type. For
        // example, getCustom("a.b", 3) reads a.b as Integer and gives 3 when it is missing.
        T value = (T) getCustom(path, defaultValue.getClass());
        return value == null ? defaultValue : value;
    }

    /**
     * Maps the value at the dot-separated path onto the class; missing gives null.
     */
    public <T> T getCustom(String path, Class<T> clz) {
        // split takes a regex, so the dot is escaped; "a.b.c" gives the keys a, b and c.
        String[] keys = path.split("\\.");
        JSONObject node = custom;
        // Walks every key but the last. For "a.b.c", node goes from custom to a to b, and the loop
        // stops early at null when a level is missing.
        for (int i = 0; node != null && i < keys.length - 1; i++) {
            node = node.getJSONObject(keys[i]);
        }
        // The last key is read and converted to clz by fastjson; a path with no dot reads straight
        // from custom.
        return node == null ? null : node.getObject(keys[keys.length - 1], clz);
    }
}
