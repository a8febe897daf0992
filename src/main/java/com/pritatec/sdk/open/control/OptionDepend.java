/*
 * The constant names match the depend strings in config JSON, as in 'depend':'no'.
 */
package com.pritatec.sdk.open.control;

/**
 * Whether an option runs always, or only after a true (yes) or false (no) previous result.
 */
public enum OptionDepend {
    undefined, yes, no
}
