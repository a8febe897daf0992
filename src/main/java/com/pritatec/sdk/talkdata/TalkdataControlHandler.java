/*
 * Forwards traced events to TalkingData through TCAgent, using the handler's context. The string
 * form sends value as the event label. The map form sends an empty label with the map as the
 * event's parameters.
 */
package com.pritatec.sdk.talkdata;

import com.pritatec.sdk.control.BaseHandler;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * Sends each traced event to TalkingData.
 */
public class TalkdataControlHandler extends BaseHandler {
    @Override
    public void eventTraceCustom(String key, String value) {
        TCAgent.onEvent(getContext(), key, value);
    }

    @Override
    public void eventTraceCustom(String key, Map value) {
        TCAgent.onEvent(getContext(), key, "", value);
    }
}
