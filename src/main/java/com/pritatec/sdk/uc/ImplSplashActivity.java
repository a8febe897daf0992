/*
 * Splash activity that gives the base splash MainActivity as its main activity class.
 */
package com.pritatec.sdk.uc;

import android.app.Activity;

import com.pritatec.sdk.BaseSplashActivity;

public class ImplSplashActivity extends BaseSplashActivity {
    @Override
    protected Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }
}
