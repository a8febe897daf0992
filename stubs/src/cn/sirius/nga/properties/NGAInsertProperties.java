// Stand-in for the NGA ad SDK's interstitial ad request.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAInsertProperties extends NGAProperties<NGAInsertListener> {
    public NGAInsertProperties(Activity activity, String appId, String adId) {
        super(activity, appId, adId, null);
    }
}
