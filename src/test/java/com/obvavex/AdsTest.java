/*
 * Checks the ad logic behind the list screen. It covers where native ads sit among post rows in
 * PostListAdapter and how the AdMob banner's listener shows or hides its container. It also covers
 * the cap on interstitial loads kept in AppApplication, and that startActivityWithAd opens its
 * screen at once when no interstitial has loaded.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdView;
import com.obvavex.model.PushMessage;
import com.obvavex.posts.PostListAdapter;
import com.obvavex.util.FacebookAds;
import com.obvavex.util.PrefsStore;
import com.ronald.obvavex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestCase {

    @Test
    public void nativeAdsTakeEveryIntervalthRowAndThePostsShiftPastThem() throws Exception {
        serve(data());
        PostListActivity activity = launch();
        List<PushMessage> posts = new ArrayList<>();
        // These are seven posts with ids 0 to 6, titled "Post 0" to "Post 6", with no image or
        // link, unread and one view each.
        for (int i = 0; i < 7; i++) {
            posts.add(new PushMessage(String.valueOf(i), "Post " + i, "", "", "2026-12-15 08:30:00", false, "1"));
        }
        List<NativeAd> nativeAds = new ArrayList<>();
        nativeAds.add(new NativeAd(activity, PrefsStore.getFbNativeId()));
        PostListAdapter adapter = new PostListAdapter(activity, posts, nativeAds);
        PrefsStore.setFbNativeCount(2);
        FacebookAds.loadNativeAds(activity, adapter);
        adapter.setAdsManager(new NativeAdsManager(activity, PrefsStore.getFbNativeId(), 3));

        // With the native count stored as 2, two posts come before each ad: type 0 (ad) sits at
        // positions 2, 5 and 8, so 7 posts and 3 ads make 10 rows.
        int[] expectedTypes = {1, 1, 0, 1, 1, 0, 1, 1, 0, 1};
        assertEquals(expectedTypes.length, adapter.getItemCount());
        for (int position = 0; position < expectedTypes.length; position++) {
            assertEquals(expectedTypes[position], adapter.getItemViewType(position));
        }
        RecyclerView parent = activity.findViewById(R.id.postListView);
        // Binding an ad row to a NativeAd that never loaded must not throw.
        RecyclerView.ViewHolder adRow = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(adRow, 2);
        RecyclerView.ViewHolder postRow = adapter.onCreateViewHolder(parent, 1);
        // Position 3 follows one ad, so it shows post 3 - 1 = 2, and position 9 follows three, so
        // it shows post 6.
        adapter.onBindViewHolder(postRow, 3);
        assertEquals("Post 2", text(postRow.itemView, R.id.txtPostTitle));
        adapter.onBindViewHolder(postRow, 9);
        assertEquals("Post 6", text(postRow.itemView, R.id.txtPostTitle));
    }

    @Test
    public void storedSettingsPickTheAdmobBannerWhoseListenerHidesOrShowsItsContainer() throws Exception {
        serve(data());
        PrefsStore.setGlBanner(true);
        PrefsStore.setFbBanner(true);
        PostListActivity activity = launch();
        RelativeLayout container = activity.findViewById(R.id.adBannerView);
        // The AdMob AdView is the container's first child even though the Facebook banner flag is
        // also set.
        AdView banner = (AdView) container.getChildAt(0);
        banner.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, container.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void admobInterstitialLoadsStopAtTheLimit() throws Exception {
        serveWithInterstitials();
        // freshApp's onCreate resets the count to 0, so it is set here instead, to one below the
        // cap (4 of 5). The first launch loads once and reaches 5, and the second finds the cap
        // reached and loads none.
        AppApplication.interstitialLoadCount = AppApplication.interstitialLoadLimit - 1;
        launch();
        assertEquals(AppApplication.interstitialLoadLimit, AppApplication.interstitialLoadCount);
        launch();
        assertEquals(AppApplication.interstitialLoadLimit, AppApplication.interstitialLoadCount);
    }

    @Test
    public void withTheInterstitialNotLoadedTheScreenOpensAtOnce() throws Exception {
        serveWithInterstitials();
        PostListActivity activity = launchToList();
        // No ad server answers, so the interstitial never loads and the intent starts for result
        // at once with the given request code.
        activity.startActivityWithAd(new Intent(activity, PostDetailsActivity.class), 777);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, opened.requestCode);
        assertEquals(PostDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
    }

    private static void serveWithInterstitials() throws Exception {
        JSONObject data = data();
        data.getJSONObject("gl_ads").put("interstitial", true);
        serve(data);
        // The flag is also stored here, because onCreate reads the stored settings before the
        // fetch answers.
        PrefsStore.setGlInterstitial(true);
    }
}
