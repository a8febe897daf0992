package com.pritatec.sdk.uc;

/**
 * The "uc" block of the config's custom settings.
 */
public class UcConfig {
    /**
     * The UC game id.
     */
    public int app_id;
    /**
     * The app id of the UC ad SDK.
     */
    public String ad_app_id;
}
