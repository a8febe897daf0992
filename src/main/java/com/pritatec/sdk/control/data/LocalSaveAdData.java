/*
 * A fastjson-mapped list of ad display and click reports plus a uid, written by
 * Utils.updateADLocalStorage.
 */
package com.pritatec.sdk.control.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad reports that the server did not take, kept as JSON under storage key "ad" until a sync.
 */
public class LocalSaveAdData {
    public enum type {
        display, click
    }

    /**
     * Overwritten with the device's ANDROID_ID on each append.
     */
    public String uid;
    public List<AdData> ads = new ArrayList<>();

    public static class AdData {
        public String appid;
        public String aid;
        public String adtype;
        public long time;
        public LocalSaveAdData.type type;
    }
}
