// Stand-in for the NGA ad SDK's banner ad request.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {
    public NGABannerProperties(Activity activity, String appId, String adId, ViewGroup container) {
        super(activity, appId, adId, container);
    }
}
