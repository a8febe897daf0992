/*
 * Shared helpers for the SDK: runtime permission checks, one private SharedPreferences store, day
 * boundaries, fastjson parsing and blocking or background HTTP. HttpAsync runs HttpString on a new
 * thread, parses the text with JsonParser and posts either success or failure to the main looper,
 * so callers do not block. Config.UpdateNetConfig and HttpJsonPost build on HttpAsync.
 * updateADLocalStorage reads, extends and rewrites the "ad" JSON in the same store that GetStorage
 * and SetStorage use.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritatec.core.type.Action;
import com.pritatec.core.type.Action2;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.data.LocalSaveAdData;
import com.pritatec.sdk.control.data.ResponseAdState;
import com.pritatec.sdk.open.control.OptionType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {
    /**
     * The single private preferences file behind every GetStorage and SetStorage key, including
     * Config's saved copy and the "ad" reports.
     */
    private static final String STORAGE_NAME = "mili_storage";
    /**
     * When the splash was entered, in milliseconds.
     */
    private static String currentTimeStamp;

    public static void setCurrentTimeStamp(String timeStamp) {
        currentTimeStamp = timeStamp;
    }

    /**
     * Requests, with the request code, the permissions not yet granted; true when it did.
     */
    public static boolean NeedRequestPermissions(Activity activity, int requestCode, String[] permissions) {
        // An empty list means every permission is already granted, so no dialog is shown and false
        // tells the caller to go on at once.
        List<String> list = GetRequestPermissions(activity, permissions);
        if (list.isEmpty()) {
            return false;
        }
        // Only the missing permissions are requested. The answer arrives later through the
        // activity's onRequestPermissionsResult with this request code.
        // Activity.requestPermissions and Context.checkSelfPermission need API level 23 or later.
        activity.requestPermissions(list.toArray(new String[list.size()]), requestCode);
        return true;
    }

    /**
     * The permissions not yet granted.
     */
    public static List<String> GetRequestPermissions(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // The input order is kept, so permissions are requested in the order given.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private static SharedPreferences getStorage(Context context) {
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public static int GetStorage(Context context, String key, int defaultValue) {
        return getStorage(context).getInt(key, defaultValue);
    }

    public static long GetStorage(Context context, String key, long defaultValue) {
        return getStorage(context).getLong(key, defaultValue);
    }

    public static String GetStorage(Context context, String key, String defaultValue) {
        return getStorage(context).getString(key, defaultValue);
    }

    public static void SetStorage(Context context, String key, int value) {
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // following GetStorage already sees the value.
        getStorage(context).edit().putInt(key, value).apply();
    }

    public static void SetStorage(Context context, String key, long value) {
        getStorage(context).edit().putLong(key, value).apply();
    }

    public static void SetStorage(Context context, String key, String value) {
        getStorage(context).edit().putString(key, value).apply();
    }

    public static long GetServerMillisTime() {
        return System.currentTimeMillis();
    }

    /**
     * The local midnight that starts the day of the given time.
     */
    public static long GetMidnight0MillisTime(long millis) {
        // Uses the device's default time zone. For example, 14:30:15.250 on a given day becomes
        // 00:00:00.000 of that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String GetDeviceId(Context context) {
        // Settings.Secure.ANDROID_ID; updateADLocalStorage uses it as the uid of saved ad reports.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOptionTypeString(OptionType type) {
        return type.name();
    }

    public static String GetResString(Context context, int id) {
        return context.getString(id);
    }

    public static <T> T JsonParser(String json, Class<T> clz) {
        // fastjson maps the JSON onto clz; malformed text throws a JSON exception, which HttpAsync
        // catches.
        return JSON.parseObject(json, clz);
    }

    public static String ReadText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream. The bytes are decoded as UTF-8 only at the
        // end, so a multibyte character split across two reads stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * GETs the url, or POSTs the body as JSON when there is one, and gives the answer's text.
     */
    public static String HttpString(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 5 s to connect and 10 s per read; a timeout surfaces as an IOException from the calls
        // below.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            // A null body keeps the default GET; an empty string still makes a POST with no
            // content.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream sends the body before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Only 2xx passes. For example, 204 / 100 = 2 goes on, while 404 / 100 = 4 and 500 /
            // 100 = 5 throw with the code and url.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return ReadText(in);
            }
        } finally {
            // Runs on every path, including the non-2xx throw, so the connection is released
            // either way.
            connection.disconnect();
        }
    }

    /**
     * POSTs data as JSON off the main thread. The parsed answer reaches callback on the main
     * thread; any failure runs failure there instead.
     */
    public static void HttpJsonPost(String url, Object data, final Action2<Boolean, ResponseAdState> callback, Action failure) {
        // The request body is data serialised by fastjson. callback's first argument is always
        // true, because failures reach only failure.
        HttpAsync(url, JSON.toJSONString(data), ResponseAdState.class, new Action2<String, ResponseAdState>() {
            @Override
            public void act(String json, ResponseAdState state) {
                callback.act(true, state);
            }
        }, failure);
    }

    /**
     * Requests the url (a POST when there is a body) off the main thread. The answer, as text and
     * parsed into clz, reaches success on the main thread; any failure runs failure there instead.
     */
    public static <T> void HttpAsync(final String url, final String body, final Class<T> clz, final Action2<String, T> success, final Action failure) {
        // Created on the calling thread but bound to the main looper, so both posts land on the
        // main thread whichever thread calls HttpAsync.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts a new plain thread that ends after its one request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = HttpString(url, body);
                    final T answer = JsonParser(json, clz);
                    // A parse that yields null counts as failure, like an exception, so success
                    // never receives a null answer.
                    if (answer != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                success.act(json, answer);
                            }
                        });
                        // Returning here keeps the failure post below from also running.
                        return;
                    }
                } catch (Exception e) {
                    // Three arguments select MiliLog's varargs overload, so the exception appears
                    // only through its toString, without a stack trace.
                    MiliLog.e("request %s: %s", url, e);
                }
                // Reached after an exception or a null parse; failure runs on the main thread with
                // no detail of the cause.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failure.act();
                    }
                });
            }
        }).start();
    }

    /**
     * Appends an ad report to the LocalSaveAdData kept under storage key "ad".
     */
    public static void updateADLocalStorage(Context context, String appid, String aid, Option option, long time, LocalSaveAdData.type type) {
        // A read-modify-write of the whole list: the stored JSON is parsed, one report is appended
        // and the full list is written back. The list grows by one per call, and nothing here
        // removes entries.
        String json = GetStorage(context, "ad", "");
        LocalSaveAdData saveData = TextUtils.isEmpty(json) ? new LocalSaveAdData() : JsonParser(json, LocalSaveAdData.class);
        // uid is replaced on every call with this device's ANDROID_ID.
        saveData.uid = GetDeviceId(context);
        LocalSaveAdData.AdData adData = new LocalSaveAdData.AdData();
        adData.appid = appid;
        adData.aid = aid;
        // adtype holds the OptionType constant's name as a string.
        adData.adtype = getOptionTypeString(option.type);
        adData.time = time;
        adData.type = type;
        saveData.ads.add(adData);
        SetStorage(context, "ad", JSON.toJSONString(saveData));
    }
}
