/*
 * Same fields as RequestData: a login key plus a RequestUserADData payload.
 */
package com.pritatec.sdk.control.data;

public class RequestLogin {
    public String loginKey;
    public RequestUserADData data;
}
