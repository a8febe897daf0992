/*
 * Option.getAdOption looks up follow-up options by these constant names, so the names double as
 * config keys.
 */
package com.pritatec.sdk;

/**
 * The stages an ad reports to its caller.
 */
public enum AdResult {
    create, loaded, open, complete, click, close, error, undefined
}
