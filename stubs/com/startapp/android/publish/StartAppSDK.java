// Stand-in for the ad SDK: the real service is not rebuilt here, and this class shows no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * init does nothing here and ignores all four arguments, whereas the real library initialises
     * with them.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
