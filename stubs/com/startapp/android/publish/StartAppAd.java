// Stand-in for the ad SDK: the real service is not rebuilt here, and this class shows no ads.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * In this stub every method has an empty body, so nothing is loaded or shown, unlike the real
 * library, which loads and displays ads.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public static void showSlider(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void showAd() {
    }

    public void loadAd() {
    }
}
