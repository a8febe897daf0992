/*
 * Flat string fields for one ad's state, mirroring LocalSaveAdData.AdData but without time and
 * with state as text.
 */
package com.pritatec.sdk.control.data;

public class RequestNotificationAdShowStatus {
    public String aid;
    public String uid;
    public String adtype;
    public String appid;
    /**
     * "display" or "click".
     */
    public String state;
}
