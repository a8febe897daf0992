/*
 * Channel tag passed when registering a handler; undefined is its only value.
 */
package com.pritatec.sdk.open.control;

public enum OptionChannel {
    undefined
}
