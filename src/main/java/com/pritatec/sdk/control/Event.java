/*
 * A plain fastjson-mapped holder; Config.getOptions turns a null options array into an empty one.
 */
package com.pritatec.sdk.control;

/**
 * An ad point of the config: whether Unity may show it, and the options it runs.
 */
public class Event {
    public boolean visible;
    public Option[] options;
}
