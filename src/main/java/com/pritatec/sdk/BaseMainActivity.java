/*
 * Hosts the Unity game and routes Unity's calls to MiliControl: ad-switch lookups, plain and
 * map-based log events, and events whose outcome goes back to the Unity object "AndroidManager"
 * through its AdsCallBack method. It fires the timer-insert ad event on creation and holds back
 * the first back-key release, so leaving takes two presses.
 */
package com.pritatec.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.open.LogEventMap;
import com.unity3d.player.UnityPlayer;

public class BaseMainActivity extends ImplBaseMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MiliControl.GetInstance(this).event("mili_ad_position_timer_insert");
        super.onCreate(savedInstanceState);
    }
    /**
     * Shared with SendEvent's callback: it is "Success" only when the event reports true,
     * otherwise an empty string is sent, and it is cleared after every send so one result never
     * carries into the next.
     */
    private String result = "";
    /**
     * 安卓open日志点，结果回传给 Unity
     */
    public void SendEvent(final String result1,String name){
        MiliControl.GetInstance(this).event(name, new Action1<Boolean>() {
            @Override
            public void act(Boolean aBoolean) {
                if (aBoolean) {
                    result = "Success";
                }
                UnityPlayer.UnitySendMessage("AndroidManager", "AdsCallBack", result);
                result = "";
            }
        }) ;
    }
    /**
     *安卓广告开关功能
     */
    public boolean unityIsEnabledAd(String key) {
        return MiliControl.GetInstance(this).isVisible(key);

    }


    public LogEventMap unityLogEventMap() {
        return new LogEventMap();

    }
    /**
     * 安卓 普通统计 open日志点
     */


    public void unityLogEvent(String name,String value) {
        MiliControl.GetInstance(this).event(name,value);

    }
    /**
     * 安卓拓展统计 open日志点
     */
    public void unityLogEvent(String name, LogEventMap values) {

        MiliControl.GetInstance(this).event(name,values.toMap());

    }
    private long exitTime;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            // exitTime starts at 0, so the first release always prompts; a release at t sets it to
            // t+3000, a second release at t+2000 goes to the system, and one at t+4000 prompts
            // again.
            if (currentTime > exitTime) {
                // 首次点击返回只提示，3 秒内再次点击才交给系统处理
                exitTime = currentTime + 3000;
                Toast.makeText(getApplicationContext(), "再次点击退出游戏", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
