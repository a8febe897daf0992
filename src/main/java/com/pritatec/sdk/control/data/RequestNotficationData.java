package com.pritatec.sdk.control.data;

public class RequestNotficationData {
    public String loginKey;
    public RequestNotificationAdShowStatus data;
}
