/*
 * Builds AdMob banner requests and places a standard banner in a container, hiding the container
 * when loading fails and showing it when an ad arrives.
 */
package com.obvavex.util;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobHelper {
    /**
     * Read from PrefsStore once, when this class is first used. A banner ID saved later is not
     * picked up, and PrefsStore must already be usable at that point.
     */
    private static String adUnitId = PrefsStore.getGlBannerId();

    public static AdRequest buildAdRequest() {
        // Requests from the two registered test devices get test ads instead of live ones.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("E10050C66368E37409B6C742135E8C33");
        return builder.build();
    }

    public static void loadBanner(Context context, final RelativeLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // The view is added before loading, so the container holds it whatever the outcome; only
        // its visibility changes.
        container.addView(adView);
        adView.loadAd(buildAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
