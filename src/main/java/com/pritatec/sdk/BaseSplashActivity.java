/*
 * Public splash activity; all of its behaviour comes from ImplBaseSplashActivity.
 */
package com.pritatec.sdk;

public class BaseSplashActivity extends ImplBaseSplashActivity {
}
