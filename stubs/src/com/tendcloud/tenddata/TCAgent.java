// Stand-in for the TalkingData analytics agent: events are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String id, String label) {
        Log.i("TCAgent", "onEvent id=" + id + " label=" + label);
    }

    public static void onEvent(Context context, String id, String label, Map map) {
        Log.i("TCAgent", "onEvent id=" + id + " label=" + label + " map=" + map);
    }
}
