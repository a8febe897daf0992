/*
 * String map for event parameters; toMap returns this very map, not a copy, so later puts show
 * through.
 */
package com.pritatec.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * The key-to-value map that Unity fills for an extended analytics event.
 */
public class LogEventMap extends HashMap<String, String> {
    public Map<String, String> toMap() {
        return this;
    }
}
