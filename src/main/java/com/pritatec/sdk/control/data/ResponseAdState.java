/*
 * Parsed reply from the ad-control server. Because tag is a boxed Boolean, a reply that has no tag
 * leaves it null.
 */
package com.pritatec.sdk.control.data;

/**
 * The ad-control server's answer. Code "101" is success; data.tag is the server's decision.
 */
public class ResponseAdState {
    public boolean success;
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public Boolean tag;
    }
}
