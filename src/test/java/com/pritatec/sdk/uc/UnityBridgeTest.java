/*
 * Robolectric tests of the methods Unity calls on MainActivity (SendEvent, unityIsEnabledAd,
 * unityLogEvent) and of the two-press back exit in BaseMainActivity. The first three tests share
 * mainActivity, which installs a small config and calls control() before it builds the activity.
 * The tests read their results from the logs written by the UnityPlayer and TCAgent stubs.
 */
package com.pritatec.sdk.uc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.pritatec.sdk.AppTestCase;
import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.open.LogEventMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What Unity calls on the game's activity, and the base activity's back key.
 */
public class UnityBridgeTest extends AppTestCase {

    private MainActivity mainActivity() throws Exception {
        // 'shown' and 'hidden' differ only in 'visible', and 'no' has a single daily_max_check
        // option.
        useConfig("{'events':{'shown':{'visible':true},'hidden':{'visible':false},"
                + "'no':{'options':[{'type':'daily_max_check','value':'k'}]}}}");
        control();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void sendEventAnswersUnityWithTheEventsResult() throws Exception {
        MainActivity activity = mainActivity();

        // 'ok' has no entry in the config yet is answered with Success, while 'no' is answered
        // with an empty message.
        activity.SendEvent("", "ok");
        activity.SendEvent("", "no");
        idle(0);

        assertEquals(asList("UnitySendMessage AndroidManager.AdsCallBack: Success",
                "UnitySendMessage AndroidManager.AdsCallBack: "), logs("Unity"));
    }

    @Test
    public void unityIsEnabledAdIsTheEventsVisibility() throws Exception {
        MainActivity activity = mainActivity();

        assertTrue(activity.unityIsEnabledAd("shown"));
        assertFalse(activity.unityIsEnabledAd("hidden"));
        // An event missing from the config reads as not visible.
        assertFalse(activity.unityIsEnabledAd("unknown"));
    }

    @Test
    public void unityLogEventReachesTheAnalyticsAgent() throws Exception {
        MainActivity activity = mainActivity();
        LogEventMap map = activity.unityLogEventMap();
        map.put("level", "3");

        activity.unityLogEvent("start", "a");
        activity.unityLogEvent("finish", map);

        // With a map, the label reaches TCAgent as an empty string rather than null, as 'label='
        // with nothing after it shows.
        assertEquals(asList("onEvent id=start label=a", "onEvent id=finish label= map={level=3}"), logs("TCAgent"));
    }

    @Test
    public void theFirstBackOnlyWarnsAndASecondWithinThreeSecondsGoesOn() {
        BaseMainActivity activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(down);
        // The first key-up gives false from dispatchKeyEvent and only shows the toast.
        assertFalse(activity.dispatchKeyEvent(up));
        assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press follows with no idle in between, so it falls inside the three-second
        // window that the test name gives.
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertTrue(activity.isFinishing());
    }
}
