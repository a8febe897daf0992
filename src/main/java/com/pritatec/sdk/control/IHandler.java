/*
 * The contract every handler implements, grouped by concern: permissions, daily limits, ad shows
 * and teardown, account and pay, trace events, init phases, Activity lifecycle and charge notices.
 * Results come back through Action1 callbacks, AdResult for ads and Boolean for the rest, so a
 * handler may answer synchronously or later. BaseHandler supplies a default for every method.
 */
package com.pritatec.sdk.control;

import android.content.Intent;
import android.os.Bundle;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.AdResult;

import java.util.Map;

/**
 * What a channel, ad or analytics handler serves. MiliControl routes each option to the handler
 * registered for its channel and type.
 */
public interface IHandler {
    /**
     * Permission names as used by the Android permission APIs; BaseHandler's defaults return empty
     * arrays.
     */
    String[] getCheckPermissions();
    String[] getRequestPermissions();
    /**
     * The daily calls take the option being considered and answer a Boolean through the callback.
     */
    void dailyCheckMax(Option option, Action1<Boolean> callback);
    void dailyCountMax(Option option, Action1<Boolean> callback);
    /**
     * Teardown for each on-screen ad kind; these take no callback and return nothing.
     */
    void destroyAdBanner();
    void destroyAdBoat();
    void destroyAdInsert();
    void destroyAdVideo();
    /**
     * Most ad kinds have two overloads, with and without a leading string id. They are separate
     * methods, so serving one does not serve the other.
     */
    void eventAdBanner(Option option, Action1<AdResult> callback);
    void eventAdBanner(String id, Option option, Action1<AdResult> callback);
    /**
     * Boat, ingame splash and reward ads exist only in the id form.
     */
    void eventAdBoat(String id, Option option, Action1<AdResult> callback);
    void eventAdComment(Option option, Action1<AdResult> callback);
    void eventAdComment(String id, Option option, Action1<AdResult> callback);
    void eventAdExpressNativeBanner(Option option, Action1<AdResult> callback);
    void eventAdExpressNativeInsert(Option option, Action1<AdResult> callback);
    void eventAdFloatIcon(Option option, Action1<AdResult> callback);
    void eventAdFloatIcon(String id, Option option, Action1<AdResult> callback);
    void eventAdIngameSplash(String id, Option option, Action1<AdResult> callback);
    void eventAdInsert(Option option, Action1<AdResult> callback);
    void eventAdInsert(String id, Option option, Action1<AdResult> callback);
    void eventAdInsertVideo(Option option, Action1<AdResult> callback);
    void eventAdInsertVideo(String id, Option option, Action1<AdResult> callback);
    void eventAdNativeBanner(Option option, Action1<AdResult> callback);
    void eventAdNativeBanner(String id, Option option, Action1<AdResult> callback);
    void eventAdNativeInsert(Option option, Action1<AdResult> callback);
    void eventAdNativeInsert(String id, Option option, Action1<AdResult> callback);
    void eventAdNativeReward(Option option, Action1<AdResult> callback);
    void eventAdNativeReward(String id, Option option, Action1<AdResult> callback);
    void eventAdNativeRewardBanner(Option option, Action1<AdResult> callback);
    void eventAdNativeRewardBanner(String id, Option option, Action1<AdResult> callback);
    void eventAdNativeRewardTimer(Option option, Action1<AdResult> callback);
    void eventAdNativeRewardTimer(String id, Option option, Action1<AdResult> callback);
    void eventAdReward(String id, Option option, Action1<AdResult> callback);
    void eventAdSplash(Option option, Action1<AdResult> callback);
    void eventAdSplash(String id, Option option, Action1<AdResult> callback);
    void eventAdVideo(Option option, Action1<AdResult> callback);
    void eventAdVideo(String id, Option option, Action1<AdResult> callback);
    /**
     * Bind, login, pay and prelogin also pass an untyped value whose content the handler defines.
     */
    void eventBind(Option option, Object value, Action1<Boolean> callback);
    void eventKitExit(Option option, Action1<Boolean> callback);
    void eventKitRater(Option option, Action1<Boolean> callback);
    void eventLogin(Option option, Object value, Action1<Boolean> callback);
    void eventLogout(Option option, Action1<Boolean> callback);
    void eventPay(Option option, Object value, Action1<Boolean> callback);
    void eventPrelogin(Option option, Object value, Action1<Boolean> callback);
    void eventRewardScene(Option option, Action1<Boolean> callback);
    /**
     * The trace overloads differ only in payload type and take no callback.
     */
    void eventTraceCustom(String key, Map value);
    void eventTraceCustom(String key, String value);
    void eventUnbind(Option option, Action1<Boolean> callback);
    /**
     * Init hooks for the application, main and splash phases; only the splash phase reports back,
     * with a Boolean.
     */
    void initOnApplication();
    void initOnMain();
    void initOnSplash(Action1<Boolean> callback);
    /**
     * Same signatures as the Activity callbacks of the same names; rc is the request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onPause();
    void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults);
    void onResume();
    void onStop();
    /**
     * Charge notices, one carrying a PayLogData and one carrying pay text as JSON.
     */
    void onTDChargeRequest(PayLogData value);
    void onTDChargeSuccess(String payJson);
}
