/*
 * Default IHandler that channel, ad and analytics handlers extend, overriding only the calls they
 * serve. Every default that takes a callback invokes it at once on the calling thread, before
 * returning, so callers must be ready for a synchronous answer. Its helpers read MiliControl's
 * static context and ingameActivity. getActivity picks the Activity to draw into, and
 * getAdBannerView builds one banner container per handler instance on top of that activity the
 * first time it is needed.
 */
package com.pritatec.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.base.R;

import java.util.Map;

/**
 * The base for handlers: an ad that the handler does not serve answers AdResult.undefined, a kit,
 * account or daily call answers false, initOnSplash answers true and the rest do nothing.
 */
public class BaseHandler implements IHandler {
    /**
     * The cached banner container. It is null until getAdBannerView first runs and is then kept
     * for this handler instance, so the layout is added to an activity only once.
     */
    private ViewGroup adBannerView;

    public Context getContext() {
        // MiliControl's shared static context; it is not necessarily an Activity, as getActivity's
        // check shows.
        return MiliControl.context;
    }

    public Activity getActivity() {
        // Prefers MiliControl.context when it is an Activity. Otherwise it falls back to
        // ingameActivity, which ImplBaseMainActivity sets in its onCreate, so before that it may
        // be null.
        return MiliControl.context instanceof Activity ? (Activity) MiliControl.context : MiliControl.ingameActivity;
    }

    /**
     * The banner container, added over the current activity's content the first time it is asked
     * for.
     */
    public ViewGroup getAdBannerView() {
        // Later calls return the same container even if a different activity is current by then.
        if (adBannerView == null) {
            Activity activity = getActivity();
            // Inflated with a null parent, so the root's own layout params are dropped and the
            // explicit MATCH_PARENT params below apply.
            View root = LayoutInflater.from(activity).inflate(R.layout.mili_layout_banner_root, null);
            // addContentView stacks the root over the existing content instead of replacing it.
            // Like all view changes, this must run on the main thread.
            activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only the inner container is returned to callers; the cast requires
            // mili_banner_container to be a ViewGroup in that layout.
            adBannerView = (ViewGroup) root.findViewById(R.id.mili_banner_container);
        }
        return adBannerView;
    }

    @Override
    public String[] getCheckPermissions() {
        // An empty array rather than null, so callers can iterate without a check.
        return new String[0];
    }

    @Override
    public String[] getRequestPermissions() {
        return new String[0];
    }

    @Override
    public void dailyCheckMax(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void dailyCountMax(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    /**
     * The destroy hooks are empty, so handlers that never show that kind of ad need not override
     * them.
     */
    @Override
    public void destroyAdBanner() {
    }

    @Override
    public void destroyAdBoat() {
    }

    @Override
    public void destroyAdInsert() {
    }

    @Override
    public void destroyAdVideo() {
    }

    @Override
    public void eventAdBanner(Option option, Action1<AdResult> callback) {
        // A handler that serves an ad type must override both the option-only overload and the id
        // overload it supports, since each overload has its own undefined default.
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdBanner(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdBoat(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdComment(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdComment(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdExpressNativeBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdExpressNativeInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdFloatIcon(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdFloatIcon(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdIngameSplash(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdInsert(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdInsertVideo(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdInsertVideo(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeBanner(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeInsert(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeInsert(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeReward(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeReward(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeRewardBanner(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeRewardBanner(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeRewardTimer(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdNativeRewardTimer(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdReward(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdSplash(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdSplash(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdVideo(Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    @Override
    public void eventAdVideo(String id, Option option, Action1<AdResult> callback) {
        callback.act(AdResult.undefined);
    }

    /**
     * Account and payment calls carry an untyped value whose shape the concrete handler decides;
     * the default ignores it.
     */
    @Override
    public void eventBind(Option option, Object value, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventKitExit(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventKitRater(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventLogin(Option option, Object value, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventLogout(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventPay(Option option, Object value, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventPrelogin(Option option, Object value, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void eventRewardScene(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    /**
     * Trace events take either a Map or a String payload. Both defaults drop the event, so an
     * analytics handler must override each overload it wants.
     */
    @Override
    public void eventTraceCustom(String key, Map value) {
    }

    @Override
    public void eventTraceCustom(String key, String value) {
    }

    @Override
    public void eventUnbind(Option option, Action1<Boolean> callback) {
        callback.act(false);
    }

    @Override
    public void initOnApplication() {
    }

    @Override
    public void initOnMain() {
    }

    /**
     * Answers true immediately; an override that starts asynchronous setup decides when the
     * callback fires.
     */
    @Override
    public void initOnSplash(Action1<Boolean> callback) {
        callback.act(true);
    }

    /**
     * The lifecycle and activity-result hooks mirror the Activity callbacks of the same names and
     * do nothing by default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The charge hooks take a PayLogData object or pay JSON text and are ignored by default.
     */
    @Override
    public void onTDChargeRequest(PayLogData value) {
    }

    @Override
    public void onTDChargeSuccess(String payJson) {
    }
}
