/*
 * Request body that pairs a login key with one ad-show status report.
 */
package com.pritatec.sdk.control.data;

public class RequestNotificationData {
    public String loginKey;
    public RequestNotificationAdShowStatus data;
}
