/*
 * Ad handler that serves splash, banner, interstitial and video ads through the NGA ad SDK. Each
 * request is keyed by the "uc.ad_app_id" config value and the ad id in the Option. Every event
 * method first reports AdResult.create, then builds a properties object whose listener maps SDK
 * callbacks to AdResult values, then calls loadAd. Each ready callback shows its ad at once.
 * Controllers and banner properties are kept in fields so that a new request can close or detach
 * the previous one. initOnSplash runs the NGA init.
 */
package com.pritatec.sdk.uc;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.BaseHandler;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Option;

import java.util.HashMap;
import java.util.Map;

public class UcAdControlHandler extends BaseHandler {
    private NGAdController bannerController;
    /**
     * Controller of the interstitial last made ready. It is closed and cleared when a new
     * interstitial is requested.
     */
    private NGAdController insertController;
    /**
     * Set by the splash onShowAd and read by the splash timeout. This class never sets it back to
     * false.
     */
    private boolean isSplashLoaded = false;
    /**
     * Wrap-content container created for each banner request inside the base banner view; the NGA
     * banner renders into it.
     */
    private RelativeLayout bannerView = null;
    /**
     * Kept so its listener can be detached before a new banner load or on destroy.
     */
    private NGABannerProperties bannerProperties = null;
    /**
     * Controller of the video ad last made ready. It is closed before a new video is requested.
     */
    private NGAdController videoController = null;

    @Override
    public String[] getCheckPermissions() {
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};
        return permissions;
    }

    @Override
    public void initOnSplash(final Action1<Boolean> callback) {
        // An empty app id is the default. When it is empty, no init happens and callback is never
        // invoked.
        String appId = Config.GetInstance(getActivity()).getCustom("uc.ad_app_id", "");
        if (!TextUtils.isEmpty(appId)) {
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            Map<String, Object> map = new HashMap<>();
            map.put("appId", appId);
            map.put("debugMode", false);
            ngasdk.init(getActivity(), map, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    MiliLog.i("ucad init success!");
                    // Success and failure both pass false to callback, so the caller cannot tell
                    // them apart by the value.
                    callback.act(false);
                }

                @Override
                public void fail(Throwable throwable) {
                    MiliLog.e("ucad init error:", throwable);
                    callback.act(false);
                }
            });
        }
    }

    @Override
    public void eventAdSplash(String id, final Option option, final Action1<AdResult> callback) {
        // create is reported before any view or SDK work, so the caller sees it even if building
        // the request throws.
        callback.act(AdResult.create);
        // The splash is given the window's decor view as its container, so it covers the whole
        // activity content.
        ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        String appId = Config.GetInstance(getActivity()).getCustom("uc.ad_app_id", "");
        NGAWelcomeProperties properties = new NGAWelcomeProperties(getActivity(), appId, option.getAdId(), viewGroup);
        properties.setListener(new NGAWelcomeListener() {
            @Override
            public void onTimeTickAd(long millisUntilFinished) {
                MiliLog.d("onTimeTickAd");
            }

            @Override
            public void onShowAd() {
                MiliLog.d("splash-onShowAd");
                // Marks the splash as shown so that the timeout reports nothing. open and complete
                // are both reported at show time; the splash has no separate completion step here.
                UcAdControlHandler.this.isSplashLoaded = true;
                callback.act(AdResult.open);
                callback.act(AdResult.complete);
            }

            @Override
            public void onClickAd() {
                MiliLog.i("splash-onClickAd");
                callback.act(AdResult.click);
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("splash-onCloseAd");
                callback.act(AdResult.close);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                MiliLog.e("splash-onErrorAd:" + msg);
                callback.act(AdResult.error);
            }

            @Override
            public void onRequestAd() {
                MiliLog.d("splash-onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                MiliLog.d("splash-onReadyAd");
                callback.act(AdResult.loaded);
                controller.showAd();
            }
        });
        NGASDKFactory.getNGASDK().loadAd(properties);
        // Report an error if the splash ad has not been shown within 3 seconds
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through the decor view. It checks only isSplashLoaded, so
                // it also reports error after onErrorAd has already done so.
                if (!UcAdControlHandler.this.isSplashLoaded) {
                    MiliLog.e("splash-timeout");
                    callback.act(AdResult.error);
                }
            }
        }, 3000L);
    }

    @Override
    public void destroyAdBanner() {
        // Base banner cleanup runs first. Then the listener is detached and every child of the
        // banner host is removed before the container field is dropped.
        super.destroyAdBanner();
        removeAdBannerWorkers();
        removeAdBannerViews();
        this.bannerView = null;
    }

    private void removeAdBannerWorkers() {
        // Detaching the listener stops an old request's callbacks from reaching a finished one.
        // The null check lets this run on every request.
        if (this.bannerProperties != null) {
            this.bannerProperties.setListener(null);
            this.bannerProperties = null;
        }
    }

    private void removeAdBannerViews() {
        super.getAdBannerView().removeAllViews();
        getAdBannerView().removeAllViews();
    }

    @Override
    public void eventAdBanner(String id, final Option option, final Action1<AdResult> callback) {
        callback.act(AdResult.create);
        // The previous banner request is detached and its views removed before a new container is
        // added, so at most one banner container sits in the host view.
        removeAdBannerWorkers();
        removeAdBannerViews();
        this.bannerView = new RelativeLayout(getActivity());
        WindowManager.LayoutParams slp = new WindowManager.LayoutParams();
        // The container sizes itself to the banner.
        slp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        slp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Added to the base banner host view; the NGA banner properties below render into this new
        // container.
        getAdBannerView().addView(this.bannerView, slp);
        String appId = Config.GetInstance(getActivity()).getCustom("uc.ad_app_id", "");
        this.bannerProperties = new NGABannerProperties(getActivity(), appId, option.getAdId(), this.bannerView);
        this.bannerProperties.setListener(new NGABannerListener() {
            @Override
            public void onShowAd() {
                MiliLog.d("banner-onShowAd");
                // Banner show reports complete before open, the reverse of the splash and
                // interstitial order.
                callback.act(AdResult.complete);
                callback.act(AdResult.open);
            }

            @Override
            public void onClickAd() {
                MiliLog.i("banner-onClickAd");
                callback.act(AdResult.click);
                // A click counts as closing the banner. A banner_close event is sent and the
                // listener and views are removed as a new request does, but bannerView keeps its
                // reference.
                MiliControl.GetInstance(UcAdControlHandler.this.getContext()).event("banner_close");
                UcAdControlHandler.this.removeAdBannerWorkers();
                UcAdControlHandler.this.removeAdBannerViews();
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("banner-onCloseAd");
                callback.act(AdResult.close);
                // A close only reports. The views stay until the next request or destroyAdBanner.
                MiliControl.GetInstance(UcAdControlHandler.this.getContext()).event("banner_close");
            }

            @Override
            public void onErrorAd(int code, String msg) {
                MiliLog.e("banner-onErrorAd:" + msg + "-->" + code);
                callback.act(AdResult.error);
            }

            @Override
            public void onRequestAd() {
                MiliLog.d("banner-onRequestAd");
                // loaded is reported here on request and again in onReadyAd, so one banner can
                // report it twice.
                callback.act(AdResult.loaded);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                MiliLog.d("banner-onReadyAd");
                // Ready sends loaded, complete and open together. Together with onShowAd, the
                // callback may receive complete and open twice.
                callback.act(AdResult.loaded);
                callback.act(AdResult.complete);
                callback.act(AdResult.open);
                UcAdControlHandler.this.bannerController = controller;
                controller.showAd();
            }
        });
        NGASDKFactory.getNGASDK().loadAd(this.bannerProperties);
    }

    @Override
    public void eventAdInsert(String id, final Option option, final Action1<AdResult> callback) {
        callback.act(AdResult.create);
        // Only one interstitial is kept: the previous one is closed and forgotten before the new
        // request is built.
        if (this.insertController != null) {
            this.insertController.closeAd();
            this.insertController = null;
        }
        String appId = Config.GetInstance(getActivity()).getCustom("uc.ad_app_id", "");
        final NGAInsertProperties pro = new NGAInsertProperties(getActivity(), appId, option.getAdId());
        pro.setListener(new NGAInsertListener() {
            @Override
            public void onShowAd() {
                MiliLog.d("insert-onShowAd");
                callback.act(AdResult.open);
                callback.act(AdResult.complete);
            }

            @Override
            public void onClickAd() {
                MiliLog.d("insert-onClickAd");
                callback.act(AdResult.click);
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("insert-onCloseAd");
                callback.act(AdResult.close);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                MiliLog.e("insert-onErrorAd:" + msg);
                callback.act(AdResult.error);
            }

            @Override
            public void onRequestAd() {
                MiliLog.d("insert-onRequestAd");
                // As with the banner, loaded is reported on request and again on ready.
                callback.act(AdResult.loaded);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                MiliLog.d("insert-onReadyAd");
                callback.act(AdResult.loaded);
                // Stored before showing so that the next eventAdInsert can close this ad.
                UcAdControlHandler.this.insertController = controller;
                if (pro != null) {
                    controller.showAd();
                }
            }
        });
        NGASDKFactory.getNGASDK().loadAd(pro);
    }

    @Override
    public void eventAdVideo(String id, final Option option, final Action1<AdResult> callback) {
        callback.act(AdResult.create);
        // The same single-instance rule as the interstitial applies: the previous video controller
        // is closed first.
        if (this.videoController != null) {
            this.videoController.closeAd();
            this.videoController = null;
        }
        String appId = Config.GetInstance(getActivity()).getCustom("uc.ad_app_id", "");
        final NGAVideoProperties pro = new NGAVideoProperties(getActivity(), appId, option.getAdId());
        pro.setListener(new NGAVideoListener() {
            @Override
            public void onCompletedAd() {
                MiliLog.d("video-onCompletedAd");
                // Video is the only type here whose complete comes from its own completion
                // callback; show reports only open.
                callback.act(AdResult.complete);
            }

            @Override
            public void onShowAd() {
                MiliLog.d("video-onShowAd");
                callback.act(AdResult.open);
            }

            @Override
            public void onClickAd() {
                MiliLog.i("video-onClickAd");
                callback.act(AdResult.click);
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("video-onCloseAd");
                callback.act(AdResult.close);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                MiliLog.e("video-onErrorAd:" + msg);
                callback.act(AdResult.error);
            }

            @Override
            public void onRequestAd() {
                MiliLog.d("video-onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                MiliLog.d("video-onReadyAd");
                callback.act(AdResult.loaded);
                UcAdControlHandler.this.videoController = controller;
                controller.showAd();
            }
        });
        NGASDKFactory.getNGASDK().loadAd(pro);
    }
}
