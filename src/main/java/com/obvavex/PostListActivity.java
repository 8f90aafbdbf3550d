/*
 * Shows a list of posts fetched from a remote API behind a timed splash screen, and manages
 * banner, interstitial, native and in-house ads around it. onCreate wires the views and adapter,
 * starts the first fetch and loads ads. onResume runs the splash progress bar once, then fades the
 * splash out. fetchPosts stores the server's app and ad settings in PrefsStore, fills postItems,
 * and switches between the loader, the list and a notice layout. startActivityWithAd shows a
 * loaded interstitial first and launches the target from the ad's close callback; an in-house ad
 * waits until the splash has gone.
 */
package com.obvavex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.a.a.c.e_2;
import c.a.a.h.p;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvavex.model.PushMessage;
import com.obvavex.posts.PostListAdapter;
import com.obvavex.util.AdMobHelper;
import com.obvavex.util.AppUtils;
import com.obvavex.util.FacebookAds;
import com.obvavex.util.NetworkUtils;
import com.obvavex.util.PrefsStore;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.ronald.obvavex.R;

import google.Auth;
import google.Url;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class PostListActivity extends BaseActivity {
    private static final String TAG = PostListActivity.class.getSimpleName();

    private RelativeLayout splashScreen, bannerAdView;
    private LinearLayout dataLoader, appLayout;
    private ProgressBar loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    // Built inside onResume's delayed runnable and cancelled in onDestroy.
    private CountDownTimer splashTimer;
    private PostListAdapter adapter;
    private Context context;

    // Handed to the adapter by reference in onCreate, so parsePostList clears and refills this
    // same list instead of replacing it.
    private List<PushMessage> postItems = new ArrayList<>();
    // Passed to the adapter alongside postItems; it is emptied on every parse.
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    // Makes the splash run only once per activity instance, even though onResume fires again after
    // each return to the screen.
    private Boolean splashStarted = false;
    // True for 2000 ms after the first back press; a second press in that window exits.
    private Boolean exitPending = false;
    // Set to false once an in-house ad dialog has been shown, so later fetches skip my_ads for the
    // rest of this instance.
    private Boolean canShowMyAd = true;
    // Holds the start time of the latest ad image load; an older load that finishes later sees a
    // different value and shows nothing.
    private long myAdRequestTime;

    private static final String apiUrl = Url.apiUrl + Url.postList;
    private TextView titleView, descriptionView, actionView;
    // Both pending fields are set when an interstitial is shown instead of launching, and are used
    // by the ad's close callback to start the activity.
    private Intent pendingIntent;
    private Integer pendingRequestCode;
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    // These hold an in-house ad that arrived while the splash was still visible; onAnimationEnd
    // replays them through showMyAd.
    private String myAdImage = "", myAdPackage = "", myAdLink= "";
    private Boolean myAdPending = false, myAdIsPlayStore = false;

    // Every element needs all seven keys. A missing key throws JSONException to fetchPosts, which
    // prints it, leaving the list partly filled and the views unswitched. is_view counts as viewed
    // only when it is the string "1".
    private void parsePostList(JSONArray contentArray) throws JSONException {
        postItems.clear();
        nativeAds.clear();
        for (int i = 0; i < contentArray.length(); i++) {
            JSONObject postObject = contentArray.getJSONObject(i);
            PushMessage pushMessage = new PushMessage(
                    postObject.getString("cm_id"),
                    postObject.getString("title"),
                    postObject.getString("image"),
                    postObject.getString("link"),
                    postObject.getString("created_at"),
                    postObject.getString("is_view").equals("1"),
                    postObject.getString("view_count")
            );
            postItems.add(pushMessage);
        }

        // Only a swipe-driven refresh scrolls back to the top and notifies the adapter here.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.smoothScrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
    }

    // Starts with the loader visible and both the notice layout and the list hidden; each fetch
    // result switches between these three views.
    private void initViews() {
        splashScreen = findViewById(R.id.linearSplashScreen);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        dataLoader = findViewById(R.id.linearDataLoader);
        appLayout = findViewById(R.id.linearAppLayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.postListView);
        titleView = findViewById(R.id.app_title);
        descriptionView = findViewById(R.id.app_description);
        actionView = findViewById(R.id.app_action);
        bannerAdView = findViewById(R.id.adBannerView);

        dataLoader.setVisibility(View.VISIBLE);
        appLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    private void fetchPosts() {
        // Cancel any request still pending under this tag
        c.a.a.a_2.a((Object) apiUrl);
        c.a.a.c.a_2.j request = c.a.a.a_2.a(apiUrl);
        // Each parameter pairs a key with a value from Auth or PrefsStore; user_id is the value
        // saved from an earlier successful response.
        request.a("device_type", "android");
        request.a("app_package", Auth.appPackage);
        request.a("app_token", Auth.appToken);
        request.a("app_version", String.valueOf(PrefsStore.getAppVersionCode()));
        request.a("device_id", PrefsStore.getDeviceId());
        request.a("fcm_token", PrefsStore.getFcmToken());
        request.a("user_id", PrefsStore.getUserId());
        request.a(apiUrl);
        request.a(e_2.HIGH);

        request.a().a(new p() {
            @Override
            public void a(String response) {
                // Any exception, including a missing key, is printed and leaves the views as they
                // were; the spinner is still stopped below.
                try {
                    AppUtils.logDebug(TAG, response);
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.getBoolean("result")) {
                        // Set Global
                        PrefsStore.setUserId(rootObject.getString("user_id"));
                        PrefsStore.setPackageName(rootObject.getString("package_name"));
                        PrefsStore.setDownloadUrl(rootObject.getString("download_url"));

                        // Set Facebook Ads Config
                        if (rootObject.has("fb_ads")) {
                            // The fb_ads block is optional, but once present all eleven keys are
                            // required; a missing key throws after the earlier ones are already
                            // saved.
                            JSONObject fbAdsObject = rootObject.getJSONObject("fb_ads");

                            PrefsStore.setFbBanner(fbAdsObject.getBoolean("banner"));
                            PrefsStore.setFbInterstitial(fbAdsObject.getBoolean("interstitial"));
                            PrefsStore.setFbNative(fbAdsObject.getBoolean("native"));
                            PrefsStore.setFbMediumBanner(fbAdsObject.getBoolean("medium_banner"));
                            PrefsStore.setFbNativeBanner(fbAdsObject.getBoolean("native_banner"));

                            PrefsStore.setFbBannerId(fbAdsObject.getString("banner_id"));
                            PrefsStore.setFbInterstitialId(fbAdsObject.getString("interstitial_id"));
                            PrefsStore.setFbNativeId(fbAdsObject.getString("native_id"));
                            PrefsStore.setFbNativeCount(fbAdsObject.getInt("native_count"));
                            PrefsStore.setFbMediumBannerId(fbAdsObject.getString("medium_banner_id"));
                            PrefsStore.setFbNativeBannerId(fbAdsObject.getString("native_banner_id"));
                        }

                        // Set AdMob Ads Config
                        if (rootObject.has("gl_ads")) {
                            // Like fb_ads, the gl_ads block is optional, but all four keys are
                            // needed once it is there.
                            JSONObject admobAdsObject = rootObject.getJSONObject("gl_ads");

                            PrefsStore.setGlBanner(admobAdsObject.getBoolean("banner"));
                            PrefsStore.setGlInterstitial(admobAdsObject.getBoolean("interstitial"));

                            PrefsStore.setGlBannerId(admobAdsObject.getString("banner_id"));
                            PrefsStore.setGlInterstitialId(admobAdsObject.getString("interstitial_id"));
                        }

                        // Show My Ad
                        if (rootObject.has("my_ads") && canShowMyAd) {
                            JSONObject myAdObject = rootObject.getJSONObject("my_ads");
                            // An open in-house ad is shown at most once per instance, because
                            // showMyAd clears canShowMyAd when its dialog appears.
                            if (myAdObject.getBoolean("ad_open")) {
                                showMyAd(
                                        myAdObject.getString("image"),
                                        myAdObject.getBoolean("is_playstore"),
                                        myAdObject.getString("package_name"),
                                        myAdObject.getString("link")
                                );
                            }
                        }

                        // Parse Posts
                        JSONArray dataArray = rootObject.getJSONArray("data");
                        parsePostList(dataArray);

                        // Set UI
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // Hides any notice left by an earlier 204 or 404 response.
                        appLayout.setVisibility(View.GONE);
                        dataLoader.setVisibility(View.GONE);
                    } else {
                        // Code 500 only shows a toast, so whichever view was visible stays, which
                        // on the first load is the loader.
                        int errorCode = rootObject.getInt("code");
                        if (errorCode == 500) {
                            Toast.makeText(context, rootObject.getString("message"), Toast.LENGTH_LONG).show();
                        } else if (errorCode == 204) {
                            appLayout.setVisibility(View.VISIBLE);
                            dataLoader.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            titleView.setText(getString(R.string.app_name));
                            descriptionView.setText(rootObject.getString("message"));
                            actionView.setText(getString(R.string.update_now));
                            actionView.setOnClickListener(v -> AppUtils.openAppPage(context));
                            PrefsStore.setPackageName(rootObject.getString("package_name"));
                            PrefsStore.setDownloadUrl(rootObject.getString("download_url"));
                        } else if (errorCode == 404) {
                            // Code 404 reads its title, message and package from the nested data
                            // object, but download_url from the root.
                            JSONObject dataObject = rootObject.getJSONObject("data");
                            appLayout.setVisibility(View.VISIBLE);
                            dataLoader.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            titleView.setText(dataObject.getString("title"));
                            descriptionView.setText(dataObject.getString("message"));
                            actionView.setText(getString(R.string.download_now));
                            actionView.setOnClickListener(v -> AppUtils.openAppPage(context));
                            PrefsStore.setPackageName(dataObject.getString("package_name"));
                            PrefsStore.setDownloadUrl(rootObject.getString("download_url"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after both the handled response and a caught exception, so a swipe spinner
                // never stays on after a reply.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void a(c.a.a.e.a_2 error) {
                // A cancellation, which the cancel at the start of each fetch can cause, does not
                // retry. Any other error goes back through refreshPosts as a silent retry after
                // 3000 ms.
                if (!error.a().equals("requestCancelledError")) {
                    new Handler().postDelayed(() -> {
                        if (context != null) {
                            refreshPosts(true);
                        }
                    }, 3000);
                }
            }
        });
    }

    // A first call checks the network with a toast, while retries check silently. When offline,
    // retries repeat every 3000 ms only while the loader is still visible. Once a list or notice
    // is shown, an offline refresh fetches nothing and only stops the swipe spinner.
    public void refreshPosts(boolean isRetry) {
        if ((!isRetry && NetworkUtils.checkNetworkWithToast(context)) || (isRetry && NetworkUtils.isNetworkAvailable(context))) {
            fetchPosts();
        } else if (dataLoader.getVisibility() == View.VISIBLE) {
            // The context check stops this retry chain once onDestroy has cleared context.
            new Handler().postDelayed(() -> {
                if (context != null) {
                    refreshPosts(true);
                }
            }, 3000);
        } else {
            // With the list or a notice already showing, an offline refresh only stops the swipe
            // spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // Shows the ad at once only after the splash is GONE. Otherwise it stores the arguments and
    // preloads the image, and the splash fade's end handler calls this method again.
    private void showMyAd(String image, Boolean isPlayStore, String packageName, String link) {
        if (!canShowMyAd) {
            return;
        }
        // Check the splash screen has gone or not.
        if (splashScreen != null && splashScreen.getVisibility() == View.GONE) {
            // The server sends only the image name; the full URL is the base URL, then the image
            // path, then that name.
            String imageUrl = Url.baseUrl + Url.imagePath + image;
            myAdRequestTime = new Date().getTime();
            long thisAdRequestTime = myAdRequestTime;
            Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                    AppUtils.logDebug("MyAds", "my id = " + myAdRequestTime);
                    AppUtils.logDebug("MyAds", "this id = " + thisAdRequestTime);
                    // For example, if load A starts at 1000 ms and load B at 1200 ms, A finishing
                    // last compares 1000 with 1200 and is dropped, so only B's image shows.
                    if (thisAdRequestTime == myAdRequestTime) {
                        // Cleared only when a dialog is actually built, so a load that fails or is
                        // dropped leaves later ads allowed.
                        canShowMyAd = false;
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null) {
                            View view = inflater.inflate(R.layout.dialog_my_ads, null, false);
                            ImageView adsImage = view.findViewById(R.id.img_ads);
                            ImageView closeAd = view.findViewById(R.id.img_close);
                            AlertDialog.Builder builder = new AlertDialog.Builder(PostListActivity.this.context);
                            builder.setView(view);
                            final AlertDialog adsDialog = builder.create();
                            if (adsDialog.getWindow() != null) {
                                adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            adsDialog.setCancelable(true);
                            // A back press closes the dialog, but an outside touch does not; the
                            // close image is the other way out.
                            adsDialog.setCanceledOnTouchOutside(false);
                            adsDialog.show();
                            // The bitmap is set after show, on the view already inside the dialog.
                            adsImage.setImageBitmap(bitmap);

                            adsImage.setOnClickListener(v -> {
                                try {
                                    // Play Store ads try the market scheme first and fall back to
                                    // the web store page when no app handles that scheme.
                                    if (isPlayStore) {
                                        Uri uri = Uri.parse("market://details?id=" + packageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // These flags open the store in its own task and keep it
                                        // out of the history.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            context.startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                        }
                                    } else {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            closeAd.setOnClickListener(v -> {
                                // Closing only dismisses the dialog; canShowMyAd stays false, so
                                // no further in-house ad appears.
                                adsDialog.dismiss();
                            });
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                }
            });
        } else {
            myAdPending = true;

            myAdImage = image;
            myAdIsPlayStore = isPlayStore;
            myAdPackage = packageName;
            myAdLink = link;

            // pre-download glide image
            String imageUrl = Url.baseUrl + Url.imagePath + image;
            // Warms Glide's cache so the later load after the splash completes sooner.
            Glide.with(context).load(imageUrl).preload();
        }
    }

    // An AdMob interstitial is built only when none is held and the process-wide load count in
    // AppApplication is below its limit. A Facebook interstitial is built when none is held or the
    // current one is invalidated. Either ad's close callback launches the pending intent and calls
    // this method again.
    private void loadAds() {
        try {
            if (context != null && PrefsStore.getGlInterstitial() && AppApplication.interstitialLoadCount < AppApplication.interstitialLoadLimit) {
                if (admobInterstitial == null) {
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                    admobInterstitial.setAdUnitId(PrefsStore.getGlInterstitialId());
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (pendingIntent != null && pendingRequestCode != null) {
                                startActivityForResult(pendingIntent, pendingRequestCode);
                            }
                            // Clearing the field lets the loadAds call below build a fresh ad, as
                            // long as the load count is still under the limit.
                            admobInterstitial = null;
                            loadAds();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // A failed load clears the field so that the next loadAds call, for
                            // example from startActivityWithAd, can try again.
                            admobInterstitial = null;
                        }
                    });
                    admobInterstitial.loadAd(AdMobHelper.buildAdRequest());
                    // Counts load attempts, not successful loads, so failures also use up the
                    // limit.
                    AppApplication.interstitialLoadCount++;
                }
            }
            if (context != null && PrefsStore.getFbInterstitial()) {
                if (fbInterstitial == null || fbInterstitial.isAdInvalidated()) {
                    // A new Facebook ad is built only when there is none or the current one is
                    // invalidated.
                    FacebookAds.registerTestDevice();
                    fbInterstitial = new InterstitialAd(context, PrefsStore.getFbInterstitialId());
                    fbInterstitial.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            super.onError(ad, error);
                            // An error clears the field so that the next loadAds call builds a new
                            // ad.
                            fbInterstitial = null;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            if (pendingIntent != null && pendingRequestCode != null) {
                                startActivityForResult(pendingIntent, pendingRequestCode);
                            }
                            if (fbInterstitial != null) {
                                // The shown ad is destroyed before loadAds is asked for another.
                                fbInterstitial.destroy();
                            }
                            loadAds();
                        }
                    });
                    fbInterstitial.loadAd();
                }
            }
        } catch (Exception e) {
            // An exception while setting up either ad is printed, and any ad already held is kept.
            e.printStackTrace();
        }
    }

    // Offline, only the network toast appears and nothing is launched. AdMob is tried before
    // Facebook; when either is shown, the launch waits for its close callback. With no ad ready,
    // it requests ads and launches at once.
    public void startActivityWithAd(Intent intent, int requestCode) {
        // check the network
        if (NetworkUtils.checkNetworkWithToast(context)) {
            // check the admob interstitial
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                pendingIntent = intent;
                pendingRequestCode = requestCode;
                admobInterstitial.show();
                return;
            }

            // check the fb interstitial
            if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                pendingIntent = intent;
                pendingRequestCode = requestCode;
                fbInterstitial.show();
                return;
            }

            loadAds();
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 777 returns an updated PushMessage under cm_object. Viewed flag and
            // view count are copied onto the first list item with the same cm id. A null data
            // intent throws inside the try and is only printed.
            if (requestCode == 777) {
                if (postItems != null) {
                    try {
                        if (data.hasExtra("cm_object")) {
                            PushMessage item = (PushMessage) data.getSerializableExtra("cm_object");
                            if (item != null) {
                                for (int i = 0; i < postItems.size(); i++) {
                                    if (item.getId().equals(postItems.get(i).getId())) {
                                        postItems.get(i).setViewed(item.getViewed());
                                        postItems.get(i).setViewCount(item.getViewCount());
                                        // Notifies the adapter once, and the break stops at the
                                        // first matching id.
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the splash is visible, including during its fade, because
        // it becomes GONE only when the animation ends.
        if (splashScreen != null && splashScreen.getVisibility() != View.VISIBLE) {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(context, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> {
                    exitPending = false;
                }, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and context before refreshPosts, which uses it
        // for the network check.
        setContentView(R.layout.activity_post_list);

        // initializing variables
        context = this;

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();

        swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipeRefreshBGColor);
        // A swipe counts as a retry, so it checks the network without a toast.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshPosts(true));

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new PostListAdapter(context, postItems, nativeAds);
        recyclerView.setAdapter(adapter);

        // The first fetch counts as a first call, so going offline shows a toast before the silent
        // retries start.
        refreshPosts(false);

        // An AdMob banner takes priority; a Facebook banner loads only when the AdMob banner is
        // off. Both flags come from settings saved by earlier fetches.
        if (PrefsStore.getGlBanner()) {
            AdMobHelper.loadBanner(context, bannerAdView);
        } else if (PrefsStore.getFbBanner()) {
            FacebookAds.loadBannerAd(context, bannerAdView);
        }

        // Load Interstitial Ads
        loadAds();

        // Load Native Ads
        if (PrefsStore.getFbNative() && PrefsStore.getFbNativeCount() != 0) {
            FacebookAds.loadNativeAds(context, adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The superclass call dismisses the base dialogs first, and cancelling the timer stops its
        // callbacks from touching views afterward.
        super.onDestroy();
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        // Pending retries check context, so they stop here instead of keeping this activity.
        context = null;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share:
                AppUtils.shareApp(context);
                break;

            case R.id.action_rate_us:
                AppUtils.openPlayStore(context);
                break;

            default:
                break;
        }

        // Always returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set right away, so a second onResume before the delay ends does not start a
        // second splash.
        if (!splashStarted) {
            splashStarted = true;
            loadingProgressBar.setProgress(0);
            // The progress bar starts at zero and the timer begins 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ticks every 50 ms over 5000 ms. Progress is 100 minus the remaining share,
                    // for example 3500 ms left gives 100 - 3500*100/5000 = 30.
                    splashTimer = new CountDownTimer(5000, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            loadingProgressBar.setProgress(
                                    (int) (100 - (millisUntilFinished * 100 / 5000))
                            );
                        }

                        @Override
                        public void onFinish() {
                            // Forced to 100 because the last tick can fire before the timer has
                            // fully run out.
                            loadingProgressBar.setProgress(100);
                            splashScreen.animate()
                                    .alpha(0.0f)
                                    .setDuration(500)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Setting GONE is what lets showMyAd display at once,
                                            // so the pending ad is replayed only after this line.
                                            splashScreen.setVisibility(View.GONE);

                                            if (myAdPending) {
                                                showMyAd(myAdImage, myAdIsPlayStore, myAdPackage, myAdLink);
                                            }
                                        }
                                    });
                        }
                    };
                    splashTimer.start();
                }
            }, 500);
        }
    }
}
