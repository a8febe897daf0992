// Stand-in for the NGA ad SDK: init with an app id, then load placeholder ads for that app id.
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAdListener;

import java.util.Map;

public class NGASDK {
    public static final int ERROR_NOT_INITIALISED = 1;

    /**
     * The app id of the last successful init, or null before one.
     */
    private String appId;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    NGASDK() {
    }

    public void init(Activity activity, Map<String, Object> config, InitCallback callback) {
        Object id = config == null ? null : config.get("appId");
        if (!(id instanceof String) || TextUtils.isEmpty((String) id)) {
            callback.fail(new IllegalArgumentException("config \"appId\" must be a non-empty String, got: " + id));
            return;
        }
        appId = (String) id;
        callback.success();
    }

    /**
     * This stub reports onRequestAd and onReadyAd with a local placeholder before loadAd returns,
     * whereas the real SDK fetches ads over the network and answers later.
     */
    public void loadAd(NGAProperties<?> properties) {
        if (appId == null || !appId.equals(properties.getAppId())) {
            NGAdListener listener = properties.getListener();
            if (listener != null) {
                listener.onErrorAd(ERROR_NOT_INITIALISED, "SDK not initialised with appId " + properties.getAppId());
            }
            return;
        }
        NGAdListener listener = properties.getListener();
        if (listener != null) {
            listener.onRequestAd();
        }
        NGAdPlaceholder controller = new NGAdPlaceholder(properties);
        listener = properties.getListener();
        if (listener != null) {
            listener.onReadyAd(controller);
        }
    }
}
