// Stand-in for the NGA ad SDK's splash ad request.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
    public NGAWelcomeProperties(Activity activity, String appId, String adId, ViewGroup container) {
        super(activity, appId, adId, container);
    }
}
