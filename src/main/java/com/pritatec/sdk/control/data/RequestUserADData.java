/*
 * Request body of ad, user and app ids plus the ad type name.
 */
package com.pritatec.sdk.control.data;

public class RequestUserADData {
    public String aid;
    public String uid;
    public String appid;
    public String adtype;
}
