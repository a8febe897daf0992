// Stand-in for the NGA ad SDK's ad request: where and for which app and slot an ad is loaded,
// and who hears about it.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAProperties<L extends NGAdListener> {
    private final Activity activity;
    private final String appId;
    private final String adId;
    private final ViewGroup container;
    private L listener;

    protected NGAProperties(Activity activity, String appId, String adId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.adId = adId;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The view the ad goes into, or null for ads shown over the whole window.
     */
    public ViewGroup getContainer() {
        return container;
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }
}
