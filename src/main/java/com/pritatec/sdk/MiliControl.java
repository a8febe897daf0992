/*
 * Routes named game events to configured chains of options that show ads, record traces, run
 * payment and account actions, check daily caps or redirect to other events. A singleton from
 * GetInstance keeps the registered IHandler list; initOnSplash starts the handlers one after
 * another and then sets isInitialized, and only after that does event() run. event() fetches the
 * Option array for an id from Config and runs the options in order through a callback queue,
 * posting delayed steps on uiHandler. Full-screen ads pass through adQueue so one shows at a time,
 * banner-like ads run at once, and each ad call goes to the handler registered for its channel and
 * type, else to the first handler. Lifecycle, permission, trace and destroy calls go to every
 * handler, and the request methods talk to a Server object when the config flag created one.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatec.core.type.Action1;
import com.pritatec.core.type.Action2;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Event;
import com.pritatec.sdk.control.IHandler;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.PayLogData;
import com.pritatec.sdk.control.data.LocalSaveAdData;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionDepend;
import com.pritatec.sdk.open.control.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Implements IHandler itself, so callers use one object while each interface method is either
 * forwarded to one resolved handler or repeated over every registered handler.
 */
public class MiliControl implements IHandler {
    /**
     * Static and overwritten by every GetInstance call, even when the instance already exists;
     * used for Config lookups, toasts, the loading dialog, storage and the Activity cast in
     * eventKitExit.
     */
    public static Context context;
    /**
     * Set by a redirect option to the id of the event that redirected, just before the target
     * event runs.
     */
    public static String realId;
    private static MiliControl instance;
    public static Activity ingameActivity;
    /**
     * Set only by the last step of initOnSplash; until then event() returns without calling its
     * callback, and onCreate through onDestroy forward nothing.
     */
    public boolean isInitialized;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates this
     * instance, so posted steps run on that thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Holds the pending wrapped Runnable per event id, so a new delayed option for the same id
     * replaces the old one and a c_event option can cancel it.
     */
    private Map<String, Runnable> cachedUiHandlerMap = new HashMap<>();
    /**
     * No-op callback used when a caller passes null and for follow-up options started from ad
     * results.
     */
    private Action1<Boolean> emptyEventCallback = new Action1<Boolean>() {
        @Override
        public void act(Boolean value) {

        }
    };
    /**
     * Each entry is {value, option, callback, id} in that order, which runEventAd relies on when
     * casting; created lazily in eventAd.
     */
    private Queue<Object[]> adQueue;
    /**
     * Number of times each event id has fired so far, read before the increment and passed to
     * Option.isEnableChecked.
     */
    private Map<String, Integer> eventCounterMap;
    /**
     * True from the moment a queued ad is polled until it reports error, undefined or close, or
     * fails the permission check; while true, further queued ads wait.
     */
    private boolean isRunningEventAd;
    /**
     * Kept in registration order: that order drives initOnSplash, and the first entry is the
     * fallback in getEventHandler.
     */
    private List<IHandler> handlers = new ArrayList<>();
    /**
     * Per channel, per option type, the handler that serves it; a later register call for the same
     * channel and type replaces the earlier handler.
     */
    private Map<OptionChannel, Map<OptionType, IHandler>> defaultHandlerMap = new HashMap<>();
    /**
     * Created at most once, on the first GetInstance call where the config flag is true; while
     * null the request methods answer at once without a network call.
     */
    private static Server server;

    public static MiliControl GetInstance(Context outerContext) {
        MiliControl.context = outerContext;
        if (instance == null) {
            instance = new MiliControl();
        }
        // The flag is read again on each call, so a Server can still be created later if the
        // config turns the flag on.
        boolean use = Config.GetInstance(context).getCustom("mshield.use", false);
        if (server == null && use) {
            server = new Server(context);
        }
        return instance;
    }


    /**
     * With a non-empty id, a still-pending action for that id is removed and the new one is
     * wrapped so it drops its own map entry before running; for one id only the latest delayed
     * action is pending. Example: an option with delay 3000 for "x" is posted, and 1000 ms later
     * another for "x" is posted with delay 0, so the first never runs. A null or empty id posts
     * without tracking.
     */
    private void runOnMainThread(final String id, Runnable action, long delayMillis) {
        Runnable r = action;
        if (!TextUtils.isEmpty(id)) {
            if (cachedUiHandlerMap.containsKey(id)) {
                uiHandler.removeCallbacks(cachedUiHandlerMap.get(id));
                cachedUiHandlerMap.remove(id);
            }
            final Runnable originAction = action;
            r = new Runnable() {
                @Override
                public void run() {
                    cachedUiHandlerMap.remove(id);
                    originAction.run();
                }
            };
            cachedUiHandlerMap.put(id, r);
        }
        uiHandler.postDelayed(r, delayMillis);
    }

    /**
     * Returns 0 for an id never fired or before the map exists, so the first firing of any event
     * sees 0.
     */
    protected int getEventCounter(String eventId) {
        if (eventCounterMap == null || !eventCounterMap.containsKey(eventId)) {
            return 0;
        }
        return eventCounterMap.get(eventId);
    }

    private void setEventCount(String eventId, int count) {
        if (eventCounterMap == null) {
            eventCounterMap = new HashMap<>();
        }
        eventCounterMap.put(eventId, count);
    }


    /**
     * The String and callback overloads pass "" as the value, so an id with no options still
     * traces an empty string under its id rather than failing the String-or-Map check in
     * eventTrace.
     */
    public void event(String id) {
        event(id, null, "");
    }

    public void event(String id, Action1<Boolean> callback) {
        event(id, callback, "");
    }

    public void event(String id, String value) {
        event(id, null, value);
    }

    /**
     * The Map overload keeps the map as the value, so trace options and the empty-options path
     * forward it to eventTraceCustom(String, Map).
     */
    public void event(String id, Map<String, String> value) {
        event(id, null, value);
    }


    /**
     * Runs the option chain for one event id: one queue step per option, then the caller's
     * callback as the last step. Each step receives the previous step's Boolean result, decides
     * from the option's depend value whether to run, and hands its own result to the next step it
     * polls.
     */
    public <T> void event(String id, Action1<Boolean> callback, T value) {

        // Events fired before initOnSplash finishes are neither counted nor answered; the callback
        // is not called at all.
        if (!isInitialized) {
            return;
        }

        if (callback == null) {
            callback = emptyEventCallback;
        }
        // An empty id counts as success at once, without touching counters, Config or the
        // handlers.
        if (TextUtils.isEmpty(id)) {
            callback.act(true);
            return;
        }

        // The counter is captured before the increment, so for the third firing of an id,
        // eventCounter is 2 while the stored value becomes 3.
        int eventCounter = getEventCounter(id);
        setEventCount(id, eventCounter + 1);
        Option[] options = Config.GetInstance(context).getOptions(id);

        if (MiliLog.DEBUG) {
            MiliLog.d(">>event:[%s:%s] options:%d", id, value == null ? "" : JSON.toJSONString(value), options.length);
            MiliTestLog.i(">>广告点:[%s:%s] 控制代码块:%d", id, value == null ? "" : JSON.toJSONString(value), options.length);
        }
        final Action1<Boolean> originCallback = callback;
        // With no options configured, the value is traced directly under the event id and the
        // chain answers true.
        if (options.length == 0) {
            eventTrace(id, value);
            MiliLog.i(">>This id's option is empty！");
            originCallback.act(true);
            return;
        } else {
            // Options run one after another; each step polls the next step from the queue.
            Queue<Action1<Boolean>> queue = new LinkedList<>();
            for (int i = 0; i < options.length; i++) {
                final Option curOption = options[i];
                queue.offer(new Action1<Boolean>() {
                    @Override
                    public void act(Boolean result) {
                        // The step was already polled before act() ran; this guard stops it when
                        // nothing is left to poll, since queue.poll() would then return null.
                        if (queue.size() == 0) {
                            return;
                        }
                        // depend undefined always runs; yes runs only after true and no only after
                        // false. Example: [insert, reward with depend no]: if the insert returns
                        // true the reward step is skipped and true passes through unchanged; if it
                        // returns false the reward runs as a fallback.
                        if (curOption.depend == OptionDepend.undefined || curOption.depend == (result ? OptionDepend.yes : OptionDepend.no)) {
                            // An option disabled by the event count is skipped with true passed
                            // on, while a location-disabled one passes false, so a following
                            // depend-no option runs in its place.
                            if (!curOption.isEnableChecked(eventCounter)) {
                                MiliLog.d(">>option:[%s:%s] disabled by event count:%d",
                                        curOption.type, curOption.value, eventCounter);
                                queue.poll().act(true);
                            } else {
                                if (!curOption.isLocationEnabled()) {
                                    MiliLog.d(">>option:[%s:%s] disabled by location [%s].",
                                            curOption.type, curOption.value, curOption.location);
                                    MiliTestLog.i("[%s]广告：[%s] --- 因地域屏蔽被禁用", curOption.type, curOption.value);
                                    queue.poll().act(false);
                                } else {
                                    // Scheduled under the event id after the option's delay, so a
                                    // later firing of the same id whose option is posted before
                                    // this one runs cancels it; the next step is polled only when
                                    // the Runnable runs.
                                    runOnMainThread(id, new Runnable() {
                                        @Override
                                        public void run() {
                                            // A redirect hands the caller's original callback to
                                            // the target event, so the options left in this chain
                                            // never run; every other type continues with the next
                                            // queued step.
                                            Action1<Boolean> nextCallback = curOption.type == OptionType.redirect ? originCallback : queue.poll();
                                            runOption(id, value, curOption, nextCallback);
                                        }
                                    }, curOption.delay);
                                }
                            }
                        } else {
                            MiliLog.d(">>option:[%s:%s] pass. depend:%s result:%b", curOption.type, curOption.value, curOption.depend, result);
                            queue.poll().act(result);
                        }
                    }
                });
            }
            // The caller's callback is the final step, receiving the result of the last option
            // that ran or passed through.
            queue.offer(originCallback);
            // Starting with true means a first option with depend yes or undefined runs and one
            // with depend no is skipped.
            queue.poll().act(true);
        }
    }

    /**
     * Performs one option and reports a Boolean to the callback: ad types get it from AdResult
     * events, redirect and hover from the target event, action types from their handler, and
     * destroy, trace and unknown types report true.
     */
    private <T> void runOption(String realId, T value, final Option option, Action1<Boolean> callback) {
        MiliLog.d(">>id:[%s]option:[%s:%s] excute. callback:[%s]",
                realId, option.type, option.value, callback);
        // A one-element array so the anonymous ad callback can change it; only complete sets it
        // true, so an ad that ends without complete reports false.
        final Boolean[] result = {false};
        switch (option.type) {
            case banner:
            case n_banner:
            case en_banner:
            case n_reward_banner:
            case float_icon:
            case boat:
                // Banner-like ads continue the chain on open or undefined without waiting for
                // close, since they stay on screen; complete only records success. Example:
                // complete arriving before open gives true, open alone gives false.
                eventAd(realId, value, option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult value) {
                        switch (value) {
                            case open:
                            case undefined:
                                callback.act(result[0]);
                                break;
                            case complete:
                                result[0] = true;
                                break;
                            case error:
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                                callback.act(result[0]);
                                break;
                        }
                    }
                });
                break;
            case splash:
            case ingamesplash:
            case insert:
            case n_insert:
            case en_insert:
            case insert_video:
            case reward:
            case n_reward:
            case n_reward_timer:
            case comment:
            case video:
                // Full-screen ads continue the chain only on close, error or undefined. Example: a
                // reward that reports complete then close gives true; close without complete gives
                // false.
                eventAd(realId, value, option, new Action1<AdResult>() {
                    @Override
                    public void act(AdResult value) {
                        switch (value) {
                            case undefined:
                                callback.act(result[0]);
                                break;
                            case complete:
                                result[0] = true;
                                break;
                            // error shows the option's error text when set and then falls into the
                            // close branch, reporting the current result.
                            case error:
                                if (!TextUtils.isEmpty(option.getError())) {
                                    Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
                                }
                            case close:
                                callback.act(result[0]);
                                break;
                        }
                    }
                });
                break;
            case redirect:
                // The redirecting id is stored in realId before the target event runs with this
                // chain's callback and value; hover redirects the same way without storing it.
                MiliControl.realId = realId;
                event(option.getRedirectId(), callback, value);
                break;
            case hover:
                event(option.getRedirectId(), callback, value);
                break;
            case exit:
                eventKitExit(option, callback);
                break;
            case rater:
                eventKitRater(option, callback);
                break;
            case c_banner:
                destroyAdBanner();
                callback.act(true);
                break;
            case c_insert:
                destroyAdInsert();
                callback.act(true);
                break;
            case c_boat:
                destroyAdBoat();
                callback.act(true);
                break;
            case c_event:
                // c_event cancels the pending delayed action whose id equals the option's value,
                // then falls through to the trace cases, so it is also traced and answers true.
                stopEvent(option);
            case trace:
            case levelstart:
            case levelend:
            case levelfail:
            case playerlevel:
                // The option derives the trace key from the event id and the trace value from the
                // event value; eventTrace forwards only String or Map values.
                eventTrace(option.getTraceKey(realId), option.getTraceValue(value));
                callback.act(true);
                break;
            case pay:
                eventPay(option, value, callback);
                break;
            // daily_max_check answers whether the stored count is under its cap and
            // daily_max_count raises that count, so a later option with a depend value can gate on
            // the daily cap.
            case daily_max_check:
                dailyCheckMax(option, callback);
                break;
            case daily_max_count:
                dailyCountMax(option, callback);
                break;
            case login:
                eventLogin(option, value, callback);
                break;
            case logout:
                eventLogout(option, callback);
                break;
            case prelogin:
                eventPrelogin(option, value, callback);
                break;
            case bind:
                eventBind(option, value, callback);
                break;
            case unbind:
                eventUnbind(option, callback);
                break;
            case reward_scene:
                eventRewardScene(option, callback);
                break;
            // Types not handled here are logged and answered with true, so the chain goes on.
            default:
                MiliLog.d("invalid option. id:%s type:%s", realId, option.type);
                callback.act(true);
                break;
        }
    }

    /**
     * Forwards one ad option and reports AdResult values to the callback that runOption built.
     */
    private void eventAd(final String id, final Object value, Option option, final Action1<AdResult> originCallback) {
        // An option with no value reports complete then undefined without calling any handler;
        // traced through runOption, complete sets result to true and undefined then passes true
        // on, for banner-like and full-screen types alike.
        if (TextUtils.isEmpty(option.getValue())) {
            MiliLog.d(">>eventAd:[eventAd:%s]'s value is empty.", option.type);
            originCallback.act(AdResult.complete);
            originCallback.act(AdResult.undefined);
            return;
        }

        // The array order is fixed: value, option, callback, id; runEventAd reads it by index.
        final Object[] objs = {value, option, originCallback, id};
        switch (option.type) {
            case boat:
            case banner:
            case n_banner:
            case en_banner:
            case n_reward_banner:
            case float_icon:
                runEventAd(id, objs);
                break;
            default:
                // Full-screen types are queued, and runEventAd is asked to poll; if another queued
                // ad is running, this one waits until that ad releases the queue.
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }
                adQueue.offer(objs);
                runEventAd(id, null);
                break;
        }
    }

    /**
     * Runs one ad: a non-null objs runs directly, while null means poll the next entry from
     * adQueue if none is running. The handler's AdResult values pass through a loading-dialog and
     * queue-release wrapper for queued ads, then a duplicate filter, then to the caller and to any
     * follow-up option the ad result maps to.
     */
    private void runEventAd(final String eventId, Object[] objs) {

        // queued ads are shown one at a time; direct ones run immediately
        boolean poll = objs == null;
        if (poll) {
            if (isRunningEventAd) {
                return;
            }
            // A null objs only arrives from eventAd's queued branch or from this method's own
            // polling path, and both run after adQueue exists.
            if (adQueue.size() == 0) {
                return;
            }
            isRunningEventAd = true;
            objs = adQueue.poll();
        }

        // A queued entry uses the id stored with it; the eventId argument only applies to direct
        // ads.
        final String id = poll ? (String) objs[3] : eventId;
        final Object value = objs[0];
        final Option option = (Option) objs[1];
        final Action1<AdResult> originCallback = (Action1<AdResult>) objs[2];
        MiliLog.d(">>eventAd:'%s' [type:%s value:%s] excute.", poll ? "eventAd.queue" : "eventAd.direct", option.type, option.getValue());

        // Each AdResult is forwarded at most once per ad, so a handler that reports close twice
        // still advances the chain once. A follow-up option mapped to the result is then run on
        // the handler thread with the key "type-result", for example "insert-close", and its
        // outcome is ignored.
        final List<AdResult> repeatCheck = new ArrayList<>();
        Action1<AdResult> repeatCheckCallback = new Action1<AdResult>() {
            @Override
            public void act(AdResult adResult) {
                if (repeatCheck.contains(adResult)) {
                    return;
                }
                repeatCheck.add(adResult);
                originCallback.act(adResult);
                Option adOption = option.getAdOption(adResult);
                if (adOption != null) {
                    runOnMainThread(null, new Runnable() {
                        @Override
                        public void run() {
                            String runKey = String.format("%s-%s", option.type, adResult);
                            runOption(runKey, value, adOption, emptyEventCallback);
                        }
                    }, 0);
                }
            }
        };
        // If any permission the handlers request is still missing, the ad fails with error before
        // the loading dialog or the handler is reached. A queued ad clears the running flag and
        // starts the next queued ad, as its close would.
        List<String> unRequestedPermissions = Utils.GetRequestPermissions(context, getRequestPermissions());
        if (unRequestedPermissions.size() > 0) {
            if (!TextUtils.isEmpty(option.getError())) {
                Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
            }
            repeatCheckCallback.act(AdResult.error);
            MiliLog.e("request permission:" + TextUtils.join(",", unRequestedPermissions));
            if (poll) {
                isRunningEventAd = false;
                runEventAd(id, null);
            }
            return;
        }

        // Only queued ads get the optional loading dialog, which the user cannot cancel and which
        // closes on the first open, error, undefined or close.
        if (poll) {
            ProgressDialog dialog = null;
            if (option.isLoading()) {
                dialog = new ProgressDialog(context);
            }
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("loading");
                dialog.show();
            }

            final Action1<AdResult> checkCallback = repeatCheckCallback;
            final ProgressDialog finalDialog = dialog;
            // This wrapper sits ahead of the duplicate filter: error, undefined and close clear
            // the running flag and poll the next queued ad before the value is passed on. complete
            // alone releases nothing, so a handler must still report one of those for the next
            // queued ad to run.
            repeatCheckCallback = new Action1<AdResult>() {
                @Override
                public void act(AdResult value) {
                    switch (value) {
                        case error:
                        case undefined:
                        case close:
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            isRunningEventAd = false;
                            runEventAd(id, null);
                            break;
                        case open:
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            break;
                    }
                    checkCallback.act(value);
                }
            };
        }

        // Hands the ad to the resolved handler; en_banner and en_insert use the forms that take no
        // id.
        switch (option.type) {
            case boat:
                eventAdBoat(id, option, repeatCheckCallback);
                break;
            case banner:
                eventAdBanner(id, option, repeatCheckCallback);
                break;
            case n_banner:
                eventAdNativeBanner(id, option, repeatCheckCallback);
                break;
            case en_banner:
                eventAdExpressNativeBanner(option, repeatCheckCallback);
                break;
            case n_reward_banner:
                eventAdNativeRewardBanner(id, option, repeatCheckCallback);
                break;
            case float_icon:
                eventAdFloatIcon(id, option, repeatCheckCallback);
                break;
            case splash:
                eventAdSplash(id, option, repeatCheckCallback);
                break;
            case ingamesplash:
                eventAdIngameSplash(id, option, repeatCheckCallback);
                break;
            case insert:
                eventAdInsert(id, option, repeatCheckCallback);
                break;
            case n_insert:
                eventAdNativeInsert(id, option, repeatCheckCallback);
                break;
            case en_insert:
                eventAdExpressNativeInsert(option, repeatCheckCallback);
                break;
            case insert_video:
                eventAdInsertVideo(id, option, repeatCheckCallback);
                break;
            case reward:
                eventAdReward(id, option, repeatCheckCallback);
                break;
            case n_reward:
                eventAdNativeReward(id, option, repeatCheckCallback);
                break;
            case n_reward_timer:
                eventAdNativeRewardTimer(id, option, repeatCheckCallback);
                break;
            case comment:
                eventAdComment(id, option, repeatCheckCallback);
                break;
            case video:
                eventAdVideo(id, option, repeatCheckCallback);
                break;
        }
    }


    /**
     * Adds the handler once, then maps each given type on the channel to it; the same handler may
     * be registered for several channels, and calling with no types only adds it to the list.
     */
    public void register(IHandler handler, OptionChannel channelEnum, OptionType... types) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        if (!defaultHandlerMap.containsKey(channelEnum)) {
            defaultHandlerMap.put(channelEnum, new HashMap<OptionType, IHandler>());
        }
        Map<OptionType, IHandler> handlerMap = defaultHandlerMap.get(channelEnum);
        for (OptionType type : types) {
            handlerMap.put(type, handler);
        }
    }

    /**
     * Falls back to the first registered handler when the channel or type has no mapping; with no
     * handlers registered, handlers.get(0) throws IndexOutOfBoundsException.
     */
    private IHandler getEventHandler(OptionChannel channelEnum, OptionType optionType) {
        IHandler result = handlers.get(0);
        if (defaultHandlerMap.containsKey(channelEnum)) {
            Map<OptionType, IHandler> handlerMap = defaultHandlerMap.get(channelEnum);
            if (handlerMap.containsKey(optionType)) {
                result = handlerMap.get(optionType);
            }
        }
        MiliLog.d(">>handler:[%s:%s.%s]", result, channelEnum, optionType);
        return result;
    }

    @Override
    public void onTDChargeRequest(PayLogData value) {
        // The handler count is taken once before the loop, so this fan-out goes to the handlers
        // present when it starts.
        for (int count = handlers.size(), i = 0; i < count; i++) {
            handlers.get(i).onTDChargeRequest(value);
        }
    }

    @Override
    public void onTDChargeSuccess(String payJson) {
        for (int count = handlers.size(), i = 0; i < count; i++) {
            handlers.get(i).onTDChargeSuccess(payJson);
        }
    }

    @Override
    public void initOnApplication() {
        for (int count = handlers.size(), i = 0; i < count; i++) {
            handlers.get(i).initOnApplication();
        }
    }

    @Override
    public void initOnMain() {
        for (int count = handlers.size(), i = 0; i < count; i++) {
            handlers.get(i).initOnMain();
        }
    }

    /**
     * Starts handlers one after another in registration order: each handler gets the next step as
     * its callback, so the next starts only when the previous one calls back. The final step sets
     * isInitialized and passes on the last handler's value; with no handlers it runs at once with
     * true.
     */
    @Override
    public void initOnSplash(final Action1<Boolean> callback) {
        Queue<Action1<Boolean>> queue = new LinkedList<>();

        for (int count = handlers.size(), i = 0; i < count; i++) {
            final IHandler handler = handlers.get(i);
            queue.offer(new Action1<Boolean>() {
                @Override
                public void act(Boolean value) {
                    MiliLog.d(">>handler init:" + handler.toString());
                    // The next step is polled when this step runs, so each handler gets exactly
                    // the step after its own.
                    handler.initOnSplash(queue.poll());
                }
            });
        }
        queue.offer(new Action1<Boolean>() {
            @Override
            public void act(Boolean value) {
                MiliLog.d(">>handler init done.");
                isInitialized = true;
                callback.act(value);
            }
        });

        queue.poll().act(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls before initialization are dropped, while permission and activity results
        // below are forwarded regardless.
        if (!isInitialized) {
            return;
        }
        for (IHandler handler : handlers) {
            handler.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        if (!isInitialized) {
            return;
        }
        for (IHandler handler : handlers) {
            handler.onPause();
        }
    }

    @Override
    public void onResume() {
        if (!isInitialized) {
            return;
        }
        for (IHandler handler : handlers) {
            handler.onResume();
        }
    }

    @Override
    public void onStop() {
        if (!isInitialized) {
            return;
        }
        for (IHandler handler : handlers) {
            handler.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (!isInitialized) {
            return;
        }
        for (IHandler handler : handlers) {
            handler.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults) {
        for (IHandler handler : handlers) {
            handler.onRequestPermissionsResult(rc, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IHandler handler : handlers) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String[] getRequestPermissions() {
        // Collects every handler's permissions without duplicates, in first-seen order; runEventAd
        // fails an ad if any of these is still missing.
        List<String> list = new ArrayList<>();
        for (IHandler handler : handlers) {
            for (String permission : handler.getRequestPermissions()) {
                if (!list.contains(permission)) {
                    list.add(permission);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public String[] getCheckPermissions() {
        List<String> list = new ArrayList<>();
        for (IHandler handler : handlers) {
            for (String permission : handler.getCheckPermissions()) {
                if (!list.contains(permission)) {
                    list.add(permission);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }


    @Override
    public void eventAdIngameSplash(String id, Option option, Action1<AdResult> callback) {
        // Each id-taking ad method resolves its handler from the option's channel and its own
        // type, and passes the id, option and callback through unchanged.
        getEventHandler(option.channel, OptionType.ingamesplash).eventAdIngameSplash(id, option, callback);
    }

    @Override
    public void eventAdSplash(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.splash).eventAdSplash(id, option, callback);
    }

    @Override
    public void eventAdBanner(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.banner).eventAdBanner(id, option, callback);
    }

    /**
     * The overloads without an id have empty bodies here; runEventAd calls the id-taking forms,
     * except for the express-native banner and insert.
     */
    @Override
    public void eventAdBanner(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdNativeBanner(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdVideo(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdSplash(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdNativeBanner(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_banner).eventAdNativeBanner(id, option, callback);
    }

    @Override
    public void eventAdExpressNativeBanner(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.en_banner).eventAdExpressNativeBanner(option, callback);
    }

    @Override
    public void eventAdInsert(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.insert).eventAdInsert(id, option, callback);
    }

    @Override
    public void eventAdInsert(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdInsertVideo(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.insert_video).eventAdInsertVideo(id, option, callback);
    }

    @Override
    public void eventAdInsertVideo(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdNativeInsert(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_insert).eventAdNativeInsert(id, option, callback);
    }

    @Override
    public void eventAdNativeInsert(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdExpressNativeInsert(Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.en_insert).eventAdExpressNativeInsert(option, callback);
    }

    @Override
    public void eventAdNativeReward(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_reward).eventAdNativeReward(id, option, callback);
    }

    @Override
    public void eventAdNativeReward(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdNativeRewardBanner(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_reward_banner).eventAdNativeRewardBanner(id, option, callback);
    }

    @Override
    public void eventAdNativeRewardBanner(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdNativeRewardTimer(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.n_reward_timer).eventAdNativeRewardTimer(id, option, callback);
    }

    @Override
    public void eventAdNativeRewardTimer(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdVideo(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.video).eventAdVideo(id, option, callback);
    }

    @Override
    public void eventAdReward(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.reward).eventAdReward(id, option, callback);
    }

    @Override
    public void eventAdBoat(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.boat).eventAdBoat(id, option, callback);
    }

    @Override
    public void eventAdComment(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.comment).eventAdComment(id, option, callback);
    }

    @Override
    public void eventAdComment(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void eventAdFloatIcon(String id, Option option, Action1<AdResult> callback) {
        getEventHandler(option.channel, OptionType.float_icon).eventAdFloatIcon(id, option, callback);
    }

    @Override
    public void eventAdFloatIcon(Option option, Action1<AdResult> callback) {

    }

    @Override
    public void destroyAdBoat() {
        // Destroy calls go to every handler, not only the one mapped for a channel.
        for (IHandler handler : handlers) {
            MiliLog.d(">>handler:[%s:%s.%s]", handler, "", OptionType.c_boat);
            handler.destroyAdBoat();
        }
    }

    @Override
    public void destroyAdBanner() {
        for (IHandler handler : handlers) {
            MiliLog.d(">>handler:[%s:%s.%s]", handler, "", OptionType.c_banner);
            handler.destroyAdBanner();
        }
    }

    @Override
    public void destroyAdInsert() {
        for (IHandler handler : handlers) {
            MiliLog.d(">>handler:[%s:%s.%s]", handler, "", OptionType.c_insert);
            handler.destroyAdInsert();
        }
    }

    @Override
    public void destroyAdVideo() {
        for (IHandler handler : handlers) {
            handler.destroyAdVideo();
        }
    }

    private void stopEvent(Option option) {
        // Removes the pending action but leaves the map entry; a later runOnMainThread for the
        // same id removes it when replacing.
        if (cachedUiHandlerMap.containsKey(option.value)) {
            uiHandler.removeCallbacks(cachedUiHandlerMap.get(option.value));
        }
    }


    /**
     * Only String and Map values are forwarded; anything else, null included, is logged as an
     * error and not traced.
     */
    private <T> void eventTrace(String key, T value) {
        if (value instanceof String) {
            eventTraceCustom(key, String.valueOf(value));
        } else if (value instanceof Map) {
            eventTraceCustom(key, (Map) value);
        } else {
            MiliLog.e("invalid trace type:%s", value == null ? null : value.getClass());
        }
    }

    @Override
    public void eventTraceCustom(String key, String value) {
        // Every registered handler receives the same key and value.
        for (IHandler handler : handlers) {
            MiliLog.d(">>handler:[%s:%s.%s]", handler, "", OptionType.trace);
            handler.eventTraceCustom(key, value);
        }
    }

    @Override
    public void eventTraceCustom(String key, Map value) {
        for (IHandler handler : handlers) {
            MiliLog.d(">>handler:[%s:%s.%s]", handler, "", OptionType.trace);
            handler.eventTraceCustom(key, value);
        }
    }

    /**
     * With a non-empty option value, the caller's callback runs first and then, on true, the
     * context is cast to Activity and finished; a context that is not an Activity throws a
     * ClassCastException, which is caught and printed.
     */
    @Override
    public void eventKitExit(Option option, Action1<Boolean> callback) {
        Action1<Boolean> nextCallback = callback;
        if (!TextUtils.isEmpty(option.getValue())) {
            nextCallback = new Action1<Boolean>() {
                @Override
                public void act(Boolean value) {
                    callback.act(value);
                    if (value) {
                        try {
                            Activity activity = (Activity) context;
                            activity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
        }
        getEventHandler(option.channel, OptionType.exit).eventKitExit(option, nextCallback);
    }

    @Override
    public void eventKitRater(Option option, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.rater).eventKitRater(option, callback);
    }

    /**
     * Answers false when Config has no event for the id; otherwise the event's visible flag.
     */
    public boolean isVisible(String id) {
        Event curEvent = Config.GetInstance(context).getEvent(id);
        return (curEvent != null && curEvent.visible);
    }

    @Override
    public void eventPay(Option option, Object value, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.pay).eventPay(option, value, callback);
    }

    /**
     * The value has the form "name|max". Example "video|3" reads dailymaxcount_video and
     * dailymaxtime_video: a count of 2 stored today answers true (2 < 3), 3 answers false. Without
     * a max part the cap is 0, so it always answers false; a non-numeric max throws
     * NumberFormatException.
     */
    @Override
    public void dailyCheckMax(Option option, Action1<Boolean> callback) {

        String[] params = option.getValue().split("\\|");
        boolean callbackResult = false;


        String key_daily_max_count = "dailymaxcount_" + params[0];
        String key_daily_max_time = "dailymaxtime_" + params[0];


        int max = params.length > 1 ? Integer.parseInt(params[1]) : 0;
        int count = 0;

        long server_time = Utils.GetServerMillisTime();
        // The midnight derived from the server time marks the start of today; a count written
        // before it counts as 0.
        long day_0hour_time = Utils.GetMidnight0MillisTime(server_time);

        // The time is the one dailyCountMax wrote at its last call; 0 when never written, so no
        // count is read.
        long action_time = Utils.GetStorage(context, key_daily_max_time, 0L);

        // the stored count only applies to today
        if (action_time >= day_0hour_time) {
            count = Utils.GetStorage(context, key_daily_max_count, count);
        }
        callbackResult = count < max;

        MiliTestLog.i("%s_每日执行当前次数/上限次数: [ %d | %d ]", key_daily_max_count, count, max);

        callback.act(callbackResult);
    }

    /**
     * The value has the form "name|step", step defaulting to 1, and it always answers true.
     * Example "video": a count of 2 stored today becomes 3, while a count from an earlier day
     * restarts at 1; the stored time is refreshed to now each call.
     */
    @Override
    public void dailyCountMax(Option option, Action1<Boolean> callback) {

        String[] params = option.getValue().split("\\|");

        String key_daily_max_count = "dailymaxcount_" + params[0];
        String key_daily_max_time = "dailymaxtime_" + params[0];


        int static_count = 1;
        static_count = params.length > 1 ? Integer.parseInt(params[1]) : static_count;
        int count = 0;

        long server_time = Utils.GetServerMillisTime();
        long day_0hour_time = Utils.GetMidnight0MillisTime(server_time);

        long action_time = Utils.GetStorage(context, key_daily_max_time, 0L);

        if (action_time >= day_0hour_time) {
            count = Utils.GetStorage(context, key_daily_max_count, count);
        }

        Utils.SetStorage(context, key_daily_max_count, static_count + count);
        // The time is read again from Utils here rather than reusing server_time, and this is what
        // the next dailyCheckMax compares against midnight.
        Utils.SetStorage(context, key_daily_max_time, Utils.GetServerMillisTime());

        callback.act(true);
    }

    @Override
    public void eventLogin(Option option, Object value, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.login).eventLogin(option, value, callback);
    }

    @Override
    public void eventLogout(Option option, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.logout).eventLogout(option, callback);
    }

    @Override
    public void eventPrelogin(Option option, Object value, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.prelogin).eventPrelogin(option, value, callback);
    }

    @Override
    public void eventBind(Option option, Object value, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.bind).eventBind(option, value, callback);
    }

    @Override
    public void eventUnbind(Option option, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.unbind).eventUnbind(option, callback);
    }

    @Override
    public void eventRewardScene(Option option, Action1<Boolean> callback) {
        getEventHandler(option.channel, OptionType.reward_scene).eventRewardScene(option, callback);
    }

    /**
     * Without a server nothing is reported. If the server reports false, the ad event is saved
     * locally as display for open and click otherwise. If it reports true and earlier saved data
     * exists, a login is requested with the config's app id and the saved data is sent for sync,
     * clearing local storage once the sync reports true.
     */
    public void requestNotificationAdShowStatus(final String appID, final String adid, final Option option, final AdResult result) {
        {
            if (server == null) {
                MiliLog.d(">>>>>没有发现MShield配置,不走MShield<<<<<<");
                return;
            }
            server.sendRequest(new Runnable() {
                @Override
                public void run() {
                    server.requestNotificationAdShowStatus(appID, adid, option, result, new Action1<Boolean>() {
                        @Override
                        public void act(Boolean value) {
                            MiliLog.d("========>" + value.toString());
                            if (value == false) {
                                Utils.updateADLocalStorage(MiliControl.context, appID, adid, option, System.currentTimeMillis(), result == AdResult.open ? LocalSaveAdData.type.display : LocalSaveAdData.type.click);
                            }
                            else{
                                // The saved data is read once here and captured by the sync
                                // request below.
                                String str_data = Utils.GetStorage(MiliControl.context,"ad","");
                                if (!str_data.equals("")) {
                                    Action1 syncCallback = new Action1<Boolean>() {
                                        @Override
                                        public void act(Boolean value) {
                                            if (value == true)
                                            {
                                                Utils.SetStorage(MiliControl.context, "ad", "");
                                                MiliLog.d("清空本地广告遗漏存储");
                                            }
                                        }
                                    };
                                    // The login result is only logged; the sync is not chained to
                                    // it and is queued with its own sendRequest call.
                                    requestLogin(Config.GetInstance(MiliControl.context).getCustom("oppo.ad_app_id", ""), new Action1<Boolean>() {
                                        @Override
                                        public void act(Boolean value) {
                                            MiliLog.d(value ? "登录成功" : "登录失败");
                                        }
                                    });
                                    server.sendRequest(new Runnable() {
                                        @Override
                                        public void run() {
                                            LocalSaveAdData save_data = Utils.JsonParser(str_data,LocalSaveAdData.class);
                                            server.requestSyncAdData(save_data, syncCallback);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Without a server the callback gets (true, true) at once; otherwise the server's request is
     * queued through sendRequest and answers the same callback.
     */
    public void requestShowAd(final String appID, final String adid, final Option option, final Action2<Boolean, Boolean> adControlSleep) {
        {
            if (server == null) {
                MiliLog.d(">>>>>没有发现MShield配置,不走MShield<<<<<<");
                adControlSleep.act(true, true);
                return;
            }
            server.sendRequest(new Runnable() {
                @Override
                public void run() {
                    server.requestShowAd(appID, adid, option, adControlSleep);
                }
            });
        }
    }

    /**
     * Unlike the other request methods, this calls the server directly instead of queueing through
     * sendRequest; without a server it answers (true, true).
     */
    public void requestIsClick(final String appID, final String adid, final Option option, final Action2<Boolean, Boolean> adControlSleep) {
        {
            if (server == null) {
                MiliLog.d(">>>>>没有发现MShield配置,不走MShield<<<<<<");
                adControlSleep.act(true, true);
                return;
            }
            server.requestIsClick(appID, adid, option, adControlSleep);
        }
    }

    /**
     * Without a server the login answers false at once; otherwise the request is queued through
     * sendRequest.
     */
    public void requestLogin(final String appID, final Action1<Boolean> loginResult) {
        {
            if (server == null) {
                MiliLog.d(">>>>>没有发现MShield配置,不走MShield<<<<<<");
                loginResult.act(false);
                return;
            }
            server.sendRequest(new Runnable() {
                @Override
                public void run() {
                    server.requestLogin(appID, loginResult);
                }
            });
        }

    }
}
