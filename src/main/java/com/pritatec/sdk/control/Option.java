/*
 * An option mapped from the config, together with the rules for when it runs. Counts are gated by
 * start and interval, regions are checked against a block list taken from Config.location, and
 * follow-up options are keyed by AdResult name.
 */
package com.pritatec.sdk.control;

import android.text.TextUtils;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionDepend;
import com.pritatec.sdk.open.control.OptionType;

import java.util.Arrays;
import java.util.Map;

/**
 * One step of an event. The meaning of value depends on the type: an ad id, an event id, a trace
 * key or a "key|n" pair.
 */
public class Option {
    public OptionType type;
    public String value = "";
    /**
     * depend and channel default to undefined, not null, when the config omits them.
     */
    public OptionDepend depend = OptionDepend.undefined;
    public OptionChannel channel = OptionChannel.undefined;
    public long delay;
    /**
     * Comma-separated regions where the option is disabled.
     */
    public String location = "";
    public int start;
    public int interval;
    public String error = "";
    public boolean loading;
    /**
     * AdResult name to the option that runs when that result arrives.
     */
    public Map<String, Option> on;

    public String getValue() {
        return value;
    }

    public String getAdId() {
        return value;
    }

    public String getRedirectId() {
        return value;
    }

    public String getTraceKey(String id) {
        // An empty value makes the trace key fall back to the event id passed in.
        return TextUtils.isEmpty(value) ? id : value;
    }

    public <T> T getTraceValue(T value) {
        // Returns its argument unchanged; the option adds nothing to the value.
        return value;
    }

    public String getError() {
        return error;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Runs from event count start on, every interval-th count after it (0 or 1: every one).
     */
    public boolean isEnableChecked(int count) {
        // With start 2 and interval 3, counts 2, 5 and 8 pass, 3 fails because (3-2)%3 = 1, and 1
        // fails as below start. A negative interval also means every count.
        return count >= start && (interval <= 1 || (count - start) % interval == 0);
    }

    public boolean isLocationEnabled() {
        String here = Config.GetInstance(MiliControl.context).location;
        // Enabled when Config has no region. Otherwise, with location "cn,us" and region "us", the
        // option is off. Entries are compared untrimmed, so "cn, us" would not match "us"; an
        // empty location splits to one empty entry and blocks nothing.
        return TextUtils.isEmpty(here) || !Arrays.asList(location.split(",")).contains(here);
    }

    public Option getAdOption(AdResult result) {
        // Keys are AdResult constant names, so a close result looks up "close".
        return on == null ? null : on.get(result.name());
    }
}
