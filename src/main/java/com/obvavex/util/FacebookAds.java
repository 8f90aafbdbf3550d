/*
 * Loads Facebook SDK ads into the app's views. A 50-high banner, a 250-high rectangle and a
 * rendered native banner each go into a given container whose visibility follows the load result.
 * Native ads for the post list are handed to PostListAdapter once they load. Every loader first
 * registers the test device and takes its placement ID from PrefsStore. Each body catches and
 * prints exceptions instead of passing them to the caller.
 */
package com.obvavex.util;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obvavex.posts.PostListAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.ronald.obvavex.R;

public class FacebookAds {
    /**
     * Registers the given ID with the SDK as a test device. Any exception is printed and ignored,
     * so callers need no guard.
     */
    public static void registerTestDevice() {
        try {
            AdSettings.addTestDevice("bc301dbf-a553-4d65-92a7-e35e40bf21aa");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBannerAd(final Context context, final RelativeLayout container) {
        try {
            registerTestDevice();
            AdView adView = new AdView(context, PrefsStore.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            // The banner view is added before loading, so on error the whole container is hidden
            // rather than the view removed.
            container.addView(adView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    container.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    container.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdClicked(Ad ad) { }
                @Override
                public void onLoggingImpression(Ad ad) { }
            };
            adView.setAdListener(adListener);
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadNativeAds(Context context, final PostListAdapter adapter) {
        try {
            registerTestDevice();
            // An ad follows every FbNativeCount posts. The default of 5 gives interval 6, so rows
            // 5, 11 and 17 are ads. A stored count of 0 would give interval 1, below what the
            // adapter's interval field allows.
            adapter.setAdInterval(PrefsStore.getFbNativeCount() +1);
            // Asks for up to three ads under the stored native placement ID.
            final NativeAdsManager manager = new NativeAdsManager(context, PrefsStore.getFbNativeId(), 3);
            manager.loadAds();
            manager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    try {
                        // Ads are enabled and the whole list rebound only after loading succeeds.
                        // On error the adapter goes on showing posts alone.
                        adapter.setAdsManager(manager);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    // Failures are only logged, and only when the debug flag is set.
                    AppUtils.logDebug("NativeAds", "Error : " + error.getErrorMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadBannerAd, but with the medium banner placement ID and a 250-high rectangle.
     */
    public static void loadRectangleBanner(final Context context, final RelativeLayout container) {
        try {
            registerTestDevice();
            AdView adView = new AdView(context, PrefsStore.getFbMediumBannerId(), AdSize.RECTANGLE_HEIGHT_250);
            container.addView(adView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    container.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    container.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdClicked(Ad ad) { }
                @Override
                public void onLoggingImpression(Ad ad) { }
            };
            adView.setAdListener(adListener);
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the banners, this view is built and added only once the ad loads, so a failed load
     * adds nothing and hides the container.
     */
    public static void loadNativeBanner(final Context context, final RelativeLayout container) {
        try {
            registerTestDevice();
            final NativeBannerAd nativeAd = new NativeBannerAd(context, PrefsStore.getFbNativeBannerId());

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) { }

                @Override
                public void onError(Ad ad, AdError adError) {
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Styles the rendered banner with the app's colours: white background, black
                    // title, dark grey description, and a primary-coloured button with white text.
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(context)
                            .setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                            .setTitleTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                            .setDescriptionTextColor(ContextCompat.getColor(context, R.color.colorDarkGray))
                            .setButtonColor(ContextCompat.getColor(context, R.color.btnPrimary))
                            .setButtonBorderColor(ContextCompat.getColor(context, R.color.btnPrimary))
                            .setButtonTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    // Renders a 100-high native banner from the loaded ad, then shows the
                    // container.
                    View adView = NativeBannerAdView.render(context, nativeAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) { }

                @Override
                public void onLoggingImpression(Ad ad) { }
            };
            nativeAd.setAdListener(nativeAdListener);
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
