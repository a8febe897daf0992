/*
 * Splash screen that gates entry to the game: it stamps the entry time, shows the splash layout
 * and waits for permissions if any are needed. It then chains the network config download,
 * MiliControl splash init and the "splash" ad event, each step starting from the previous step's
 * callback, and the last callback marks the splash closed. The main activity is launched at most
 * once, at once if the activity is in the foreground or on the next onResume if it is paused, and
 * back and home keys are swallowed meanwhile.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.control.Config;

public class ImplBaseSplashActivity extends Activity {

    public static int REQUEST_CODE_PERMISSION = 99;
    private boolean isLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 记录进入开屏的时间
        Utils.setCurrentTimeStamp(String.valueOf(System.currentTimeMillis()));
        super.onCreate(savedInstanceState);

        setContentView(com.pritatec.sdk.base.R.layout.mili_layout_splash_root);

        String permissions[] = MiliControl.GetInstance(this).getCheckPermissions();
        // When permissions must be requested, the chain resumes only from
        // onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
        boolean needRequestPermissions = Utils.NeedRequestPermissions(this, REQUEST_CODE_PERMISSION, permissions);
        if (!needRequestPermissions) {
            onPermissionChecked();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MiliControl sees every permission result, whatever its request code.
        MiliControl.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            onPermissionChecked();
        }
    }

    protected void onPermissionChecked() {
        // 已经检查了权限
        downloadNetConfig();
    }

    /**
     * 下载方案
     */
    protected void downloadNetConfig() {
        MiliLog.d(">>>>> MainActivity 准备下载方案...");
        final long downloadStart = System.currentTimeMillis();
        // The download's success flag is not looked at: onUpdateNetConfig is always given true, so
        // start-up continues after a failed download too.
        Config.UpdateNetConfig(this, new Action1<Boolean>() {
            @Override
            public void act(Boolean success) {
                // Later steps run on the UI thread, whatever thread Config calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division logs whole seconds, e.g. 2500 ms shows as 2.
                        MiliLog.d(">>>>> MainActivity 下载完成回调... 耗时：" + (System.currentTimeMillis() - downloadStart) / 1000 + " 秒");
                        onUpdateNetConfig(true);
                    }
                });
            }
        });
    }

    protected void onUpdateNetConfig(Boolean success) {
        MiliLog.d("onUpdateNetConfig1111");
        MiliControl.GetInstance(this).initOnSplash(new Action1<Boolean>() {
            @Override
            public void act(Boolean resultSplash) {
                MiliLog.d("onUpdateNetConfig2222");
                onInit(resultSplash);
            }
        });
    }

    /**
     * 初始化
     */
    protected void onInit(Boolean result) {
        MiliControl.GetInstance(this).event(AD_SPLASH_ID_KEY, new Action1<Boolean>() {
            @Override
            public void act(Boolean show) {
                isSplashClosed = true;
                // If the activity is paused at this moment, onResume performs the launch instead,
                // keyed on isSplashClosed.
                if (!isPaused) {
                    launchMainActivity();
                }
            }
        });
    }

    public static final String AD_BANNER_ID_KEY = "banner";
    public static final String AD_SPLASH_ID_KEY = "splash";
    public static final String AD_TIMER_INSERT_LOOPER = "mili_ad_position_timer_insert";
    public static final String AD_COMMENT = "mili_comment";

    private void launchMainActivity() {
        // Both this callback path and onResume can reach here; the flag keeps it to a single
        // start.
        if (isLaunched) return;
        isLaunched = true;
        Class<? extends Activity> mainClz = getMainActivity();
        // getMainActivity returns null in this class, so without a subclass override the splash
        // only finishes.
        if (mainClz != null) {
            Intent intent = new Intent(this, mainClz);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 获得主 activity
     * 子类需要实现
     */
    protected Class<? extends Activity> getMainActivity() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (isSplashClosed) {
            launchMainActivity();
        }
    }

    private boolean isPaused = false;
    private boolean isSplashClosed = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super keeps these keys from leaving the splash while the
        // chain runs.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
