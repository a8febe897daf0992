// Stand-in for the NGA ad SDK's video ad request.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {
    public NGAVideoProperties(Activity activity, String appId, String adId) {
        super(activity, appId, adId, null);
    }
}
