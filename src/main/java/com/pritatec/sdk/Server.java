/*
 * Client for the ad control server: each request method fills a request body with the ad id,
 * device id, app id and ad type as needed, wraps it with a loginKey set to the current time, and
 * posts it as JSON to the base URL from resources plus an endpoint name. Responses arrive as
 * ResponseAdState, and code "101" is what counts as success for the callbacks, while the success
 * field feeds logging or the second callback argument. A transport failure goes to a separate
 * Action that reports a fixed result. The Context sits in a static field shared by all instances.
 */
package com.pritatec.sdk;

import android.content.Context;
import android.os.Handler;

import com.pritatec.core.type.Action;
import com.pritatec.core.type.Action1;
import com.pritatec.core.type.Action2;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.data.LocalSaveAdData;
import com.pritatec.sdk.control.data.RequestData;
import com.pritatec.sdk.control.data.RequestLogin;
import com.pritatec.sdk.control.data.RequestNotificationData;
import com.pritatec.sdk.control.data.RequestNotificationAdShowStatus;
import com.pritatec.sdk.control.data.RequestSyncData;
import com.pritatec.sdk.control.data.RequestUserADData;
import com.pritatec.sdk.control.data.ResponseAdState;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class Server {
    Queue<Runnable> buffer;
    private Handler uiHandler = new Handler();
    private Runnable worker;
    /**
     * Static and overwritten by every constructor, so all instances use the last Context given;
     * getUrl and every device-id lookup read it.
     */
    public static Context context; //上下文

    /**
     * 唯一构造函数
     */
    public Server(Context c) {
        context = c;
    }

    /**
     * 发送请求，直接执行任务
     *
     * @param request 请求
     */
    public void sendRequest(Runnable request) {
        //直接执行
        request.run();
    }

    /**
     * 请求是否显示广告
     *
     * @param aid      广告位ID
     * @param callback 回调
     */
    public void requestShowAd(String appid, final String aid, final Option option, final Action2<Boolean, Boolean> callback) {
        //日志
        MiliLog.d("[REQUEST]  requestShowAd->:[appidL%s adid:%s] ", appid, aid);
        String url = getUrl() + "isDisplay";
        //设置请求参数
        RequestUserADData data = new RequestUserADData();
        data.aid = aid;
        // The device id serves as the user id on every request.
        data.uid = Utils.GetDeviceId(context);
        data.appid = appid;
        data.adtype = Utils.getOptionTypeString(option.type);
        RequestData requestData = new RequestData();
        // The loginKey is the request time in milliseconds as a decimal string, built the same way
        // by every request here.
        requestData.loginKey = String.valueOf(System.currentTimeMillis());
        requestData.data = data;
        //开始请求
        Utils.HttpJsonPost(url, requestData, new Action2<Boolean, ResponseAdState>() {
            @Override
            public void act(Boolean aBoolean, ResponseAdState state) {
                // This check only picks the log line; what the callback receives depends on the
                // code below.
                if (state.success && state.data.tag != null) {
                    MiliLog.d("[RESPONSE][SUCCESS] requestShowAd");

                } else {
                    MiliLog.e("[RESPONSE ERROR] " + state.code + state.msg);
                }
                if (callback != null) {
                    // For code "101" the callback gets the tag as returned plus the success field;
                    // any other code gives false and the success field, and a transport failure
                    // gives false, false.
                    if (state.code.equals("101")) {
                        MiliLog.d("请求成功");

                        callback.act(state.data.tag, state.success);
                        return;
                    } else {
                        MiliLog.d("请求失败");
                        if (callback != null) {
                            callback.act(false, state.success);
                        }
                    }

                }
            }
        }, new Action() {
            @Override
            public void act() {
                MiliLog.e("[RESPONSE][ERROR] requestShowAd");
                if (callback != null) {
                    callback.act(false, false);
                }
            }
        });
    }

    /**
     * 更新广告当前状态
     *
     * @param aid      广告位ID
     * @param option   广告参数
     * @param result   广告当前状态 是否展示状态
     * @param callback 回调函数
     */
    public void requestNotificationAdShowStatus(String appid, final String aid, Option option, AdResult result, final Action1<Boolean> callback) {
        MiliLog.d(">> [REQUEST] requestNotificationAdShowStatus->:[%s:%s] ", option.type, option.value);
        String url = getUrl() + "updateAd";
        //组装数据
        RequestNotificationAdShowStatus updateData = new RequestNotificationAdShowStatus();
        updateData.aid = aid;
        updateData.uid = Utils.GetDeviceId(context);
        updateData.adtype = Utils.getOptionTypeString(option.type);
        updateData.appid = appid;
        // Only click and open are mapped; any other AdResult leaves state as the request object's
        // default.
        if (result == AdResult.click) {
            updateData.state = "click";
        } else if (result == AdResult.open) {
            updateData.state = "display";
        }
        // Logs ad type, mapped state and ad id on every report, before the request is sent.
        MiliLog.log("===米盾数据上报===> " + updateData.adtype + " " + updateData.state + " " + updateData.aid);
        RequestNotificationData data = new RequestNotificationData();
        data.data = updateData;
        data.loginKey = String.valueOf(System.currentTimeMillis());
        //开始请求
        Utils.HttpJsonPost(url, data, new Action2<Boolean, ResponseAdState>() {
            @Override
            public void act(Boolean aBoolean, ResponseAdState responseAdState) {
                // The callback is invoked without a null check on both paths, so callers must
                // supply one; true means code "101" regardless of the success field.
                if (responseAdState.code.equals("101")) {
                    callback.act(true);
                } else {
                    callback.act(false);
                }


                // Logging follows the success field, independent of the code used for the
                // callback.
                if (responseAdState.success) {
                    MiliLog.d("[RESPONSE][SUCCESS] requestNotificationAdShowStatus");
                } else {
                    MiliLog.e(responseAdState.code + responseAdState.msg);
                }
            }
        }, new Action() {
            @Override
            public void act() {
                MiliLog.e("[RESPONSE][ERROR] requestNotificationAdShowStatus");
                callback.act(false);
            }
        });
    }


    /**
     * 查询当前广告是否可用
     *
     * @param aid      广告位ID
     * @param option   广告参数
     * @param callback 回调函数
     */
    public void requestIsClick(String appid, final String aid, final Option option, final Action2<Boolean, Boolean> callback) {
        MiliLog.d(">> [REQUEST] requestIsClick->:[%s:%s] ", option.type, aid);
        String url = getUrl() + "isClick";
        //组装数据
        RequestUserADData data = new RequestUserADData();
        data.aid = aid;
        data.uid = Utils.GetDeviceId(context);
        data.adtype = Utils.getOptionTypeString(option.type);
        data.appid = appid;
        RequestData requestData = new RequestData();
        requestData.data = data;
        requestData.loginKey = String.valueOf(System.currentTimeMillis());
        //开始请求
        Utils.HttpJsonPost(url, requestData, new Action2<Boolean, ResponseAdState>() {
            @Override
            public void act(Boolean aBoolean, ResponseAdState state) {
                // Logs the transport flag and the whole response before any decision.
                MiliLog.d(aBoolean.toString(), state.toString());
                // Same logging split as in requestShowAd: the success log needs both the success
                // field and a non-null tag.
                if (state.success && state.data.tag != null) {
                    MiliLog.d("[RESPONSE][SUCCESS] requestIsClick");
                } else {
                    MiliLog.e(state.code + state.msg);
                }
                if (callback != null) {
                    // With code "101" but no tag, the ad is reported as not clickable (false).
                    if (state.code.equals("101")) {
                        MiliLog.d("请求成功");
                        if (state.data.tag != null) {
                            callback.act(state.data.tag, state.success);
                        } else {
                            callback.act(false, state.success);
                        }
                        return;
                    } else {
                        MiliLog.d("请求失败");
                        if (callback != null) {
                            callback.act(false, state.success);
                        }
                    }


                }
            }
        }, new Action() {
            @Override
            public void act() {
                MiliLog.e("[RESPONSE][ERROR] requestIsClick");

                // A transport failure reports the ad as clickable (true) with success false, the
                // opposite of requestShowAd's fallback.
                callback.act(true, false);
            }
        });
    }


    /**
     * 同步本地数据到服务器
     *
     * @param data     数据体
     * @param callback 回调
     */
    public void requestSyncAdData(LocalSaveAdData data, final Action1<Boolean> callback) {
        MiliLog.d(">> [REQUEST] requestSyncAdData ");
        String url = getUrl() + "sync";
        RequestSyncData json = new RequestSyncData();
        json.data = data;
        json.loginKey = String.valueOf(System.currentTimeMillis());
        //开始请求
        Utils.HttpJsonPost(url, json, new Action2<Boolean, ResponseAdState>() {
            @Override
            public void act(Boolean aBoolean, ResponseAdState responseAdState) {
                // A null callback silences response handling entirely, while the failure path
                // calls the callback directly, so a non-null one is required.
                if (callback != null) {
                    if (responseAdState.code.equals("101")) {
                        MiliLog.d("请求成功");

                        callback.act(true);
                        return;
                    } else {
                        MiliLog.e("请求失败" + " " + responseAdState.code + " " + responseAdState.msg);
                        if (callback != null) {
                            callback.act(false);
                        }
                    }

                }
            }
        }, new Action() {
            @Override
            public void act() {
                MiliLog.e("[RESPONSE][ERROR] requestSyncAdData");
                callback.act(false);
            }
        });
    }

    /**
     * Registers the device with the server under appid; the callback gets true only for code
     * "101".
     */
    public void requestLogin(String appid, final Action1<Boolean> callback) {
        MiliLog.d(">> [REQUEST] requestLogin ");
        String url = getUrl() + "login";
        //组装数据
        RequestUserADData userData = new RequestUserADData();
        userData.uid = Utils.GetDeviceId(context);
        userData.appid = appid;
        RequestLogin data = new RequestLogin();
        data.loginKey = String.valueOf(System.currentTimeMillis());
        data.data = userData;

        // Same appid and uid as the request body, keyed for the analytics event.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid);
        map.put("uid", userData.uid);

        // The event goes out before the HTTP call, so it is recorded even if login fails, and it
        // uses MiliControl's own context rather than this class's.
        MiliControl.GetInstance(MiliControl.context).event("login_game", map);
        //开始请求
        Utils.HttpJsonPost(url, data, new Action2<Boolean, ResponseAdState>() {
            @Override
            public void act(Boolean aBoolean, ResponseAdState responseAdState) {
                if (callback != null) {
                    if (responseAdState.code.equals("101")) {
                        MiliLog.d("请求成功");

                        callback.act(true);
                        return;
                    } else {
                        MiliLog.e("请求失败" + " " + responseAdState.code + " " + responseAdState.msg);
                        if (callback != null) {
                            callback.act(false);
                        }
                    }

                }
            }
        }, new Action() {
            @Override
            public void act() {
                MiliLog.e("[RESPONSE][ERROR] requestSyncAdData");
                callback.act(false);
            }
        });
    }

    //获取广告请求地址
    private String getUrl() {
        // Endpoint names are appended with no separator, so any trailing slash has to be part of
        // the resource string; the release URL resource is always the one used.
        return Utils.GetResString(context, R.string.mili_string_control_release_request_url);
    }

}
