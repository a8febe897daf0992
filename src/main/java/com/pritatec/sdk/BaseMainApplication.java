/*
 * Starts the SDK when the app process starts. Application.onCreate calls onInit, which passes this
 * Application to MiliControl.GetInstance and calls initOnApplication.
 */
package com.pritatec.sdk;

import android.app.Application;

public class BaseMainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // onInit runs after super.onCreate, so overrides see a fully created Application.
        onInit();
    }

    /**
     * Subclasses register their handlers here before calling super.
     */
    protected void onInit() {
        MiliControl.GetInstance(this).initOnApplication();
    }
}
