/*
 * Request body that pairs a login key with the ad records saved on the device.
 */
package com.pritatec.sdk.control.data;

public class RequestSyncData {
    public String loginKey;
    public LocalSaveAdData data;
}
