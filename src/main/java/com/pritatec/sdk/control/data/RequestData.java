/*
 * A request body pairing a login key with a RequestUserADData payload.
 */
package com.pritatec.sdk.control.data;

public class RequestData {
    public String loginKey;
    public RequestUserADData data;
}
