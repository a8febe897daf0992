/*
 * Splash screen that starts the UC game SDK. It subscribes to init results first, then builds the
 * init parameters from the "uc" custom config and calls initSdk, logging any exception instead of
 * rethrowing it.
 */
package com.pritatec.sdk.uc;

import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.Config;

public class SplashActivity extends ImplSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed before initSdk is called. The init results are only logged and do not change
        // the splash flow.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInitSucc() {
                MiliLog.i("uc init success!");
            }

            @Subscribe(event = 2)
            private void onInitFailed(String msg) {
                MiliLog.e("uc init error:" + msg);
            }
        });
        // The game id comes from the app_id field of the "uc" config, and the orientation is
        // always portrait.
        UcConfig config = Config.GetInstance(this).getCustom("uc", UcConfig.class);
        ParamInfo param = new ParamInfo();
        param.setGameId(config.app_id);
        param.setOrientation(UCOrientation.PORTRAIT);
        SDKParams bizParam = new SDKParams();
        bizParam.put("gameParams", param);
        try {
            UCGameSdk.defaultSdk().initSdk(this, bizParam);
        } catch (Exception e) {
            MiliLog.e("uc init", e);
        }
    }
}
