/*
 * Drives PostListActivity against the posts server, whose data a test edits and serves again
 * between launches. One test uses a bare server from serveApi that counts requests instead. Time
 * here is the main looper's: AppLauncher.runFor and runUntil move it on, so splash delays, retries
 * and the two-second back window are measured in looper seconds. The tests cover the first load
 * and the stored settings, the server's notices, retries when offline or on errors, pull to
 * refresh, the promo dialog, the menu and the back press.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvavex.model.PushMessage;
import com.obvavex.posts.PostListAdapter;
import com.obvavex.util.AppUtils;
import com.obvavex.util.PrefsStore;
import com.ronald.obvavex.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class PostListActivityTest extends AppTestCase {

    @Test
    public void startShowsTheServedPostsAfterTheSplashAndStoresTheSettings() throws Exception {
        JSONObject data = data();
        serve(data);
        PostListActivity activity = launch();
        View splash = activity.findViewById(R.id.linearSplashScreen);
        await(() -> activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        // The list is ready while the splash still covers it, and seven looper seconds later the
        // splash is gone.
        assertEquals(View.VISIBLE, splash.getVisibility());
        AppLauncher.runFor(7);
        assertEquals(View.GONE, splash.getVisibility());

        RecyclerView rows = activity.findViewById(R.id.postListView);
        JSONArray posts = data.getJSONArray("posts");
        // getChildCount counts laid-out rows only, so this holds only while every served post fits
        // on the screen.
        assertEquals(posts.length(), rows.getChildCount());
        for (int i = 0; i < posts.length(); i++) {
            View row = rows.getChildAt(i);
            JSONObject post = posts.getJSONObject(i);
            assertEquals(post.getString("title"), text(row, R.id.txtPostTitle));
            assertEquals(AppUtils.formatDate(post.getString("created_at")), text(row, R.id.txtPostedOn));
            assertEquals(AppUtils.formatCount(post.getInt("view_count")), text(row, R.id.txt_view_count));
            // Only is_view "1" gets the read colour.
            int colour = post.getString("is_view").equals("1") ? R.color.colorListRead : R.color.colorListUnread;
            assertEquals(activity.getColor(colour), ((ColorDrawable) row.getBackground()).getColor());
        }
        // a post whose read flag is unknown (null) binds with the unread look
        PostListAdapter adapter = new PostListAdapter(activity, Collections.singletonList(
                new PushMessage("9", "Post", "", "", "2026-12-15 08:30:00", null, "1")), new ArrayList<>());
        // View type 1 is the post row.
        RecyclerView.ViewHolder unknown = adapter.onCreateViewHolder(rows, 1);
        adapter.onBindViewHolder(unknown, 0);
        assertEquals(activity.getColor(R.color.colorListUnread), ((ColorDrawable) unknown.itemView.getBackground()).getColor());
        // The fetch stores the user id and the ad settings that the next start reads.
        assertEquals("1", PrefsStore.getUserId());
        assertEquals(data.getJSONObject("gl_ads").getString("interstitial_id"), PrefsStore.getGlInterstitialId());
        assertEquals(data.getJSONObject("fb_ads").getInt("native_count"), (int) PrefsStore.getFbNativeCount());
    }

    @Test
    public void serverNoticesFollowTheCode() throws Exception {
        // A token other than Auth.appToken makes the server answer with its token_error, which
        // shows as a toast.
        JSONObject data = data().put("app_token", "another-token");
        serve(data);
        PostListActivity refused = launch();
        String tokenError = data.getString("token_error");
        await(() -> tokenError.equals(ShadowToast.getTextOfLatestToast()));
        // No list or notice replaces the loader.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.linearDataLoader).getVisibility());

        // min_version 2 brings the update notice, while 1 in the next case doesn't; the notice's
        // button opens download_url.
        serve(data.put("app_token", google.Auth.appToken).put("min_version", 2)
                .put("download_url", "http://localhost:8089/app.apk"));
        PostListActivity outdated = launch();
        View notice = outdated.findViewById(R.id.linearAppLayout);
        await(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(data.getString("update_message"), text(notice, R.id.app_description));
        assertEquals("Update now", text(notice, R.id.app_action));
        notice.findViewById(R.id.app_action).performClick();
        Intent download = shadowOf(outdated).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8089/app.apk", download.getDataString());

        // An app_package other than Auth.appPackage brings the moved notice with the served title
        // and message.
        serve(data.put("min_version", 1).put("app_package", "com.example.moved"));
        PostListActivity moved = launch();
        View movedNotice = moved.findViewById(R.id.linearAppLayout);
        await(() -> movedNotice.getVisibility() == View.VISIBLE);
        assertEquals(data.getJSONObject("moved").getString("title"), text(movedNotice, R.id.app_title));
        assertEquals(data.getJSONObject("moved").getString("message"), text(movedNotice, R.id.app_description));
        assertEquals("Download now", text(movedNotice, R.id.app_action));
    }

    @Test
    public void offlineStartToastsOnceAndRetriesUntilTheNetworkIsBack() throws Exception {
        serve(data());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the launch shows the toast before returning.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PostListActivity activity = launch();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        AppLauncher.runFor(9);
        // Nine looper seconds of retries add no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearDataLoader).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Three looper seconds give a retry the chance to run now that the network is back.
        AppLauncher.runFor(3);
        await(() -> activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failingServerIsRetriedEveryThreeSeconds() throws Exception {
        // a server on this machine that counts the post requests and answers each with an error
        AtomicInteger requests = new AtomicInteger();
        // Every request gets code 500 with no body.
        HttpServer server = serveApi(exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            PostListActivity activity = launch();
            await(() -> requests.get() > 0);
            // No second request arrives within the first looper second, and four more seconds
            // bring exactly one retry.
            assertFalse(AppLauncher.runUntil(() -> requests.get() > 1, 1000));
            AppLauncher.runFor(4);
            // await needs exactly 2, so a further retry before this check would fail it.
            await(() -> requests.get() == 2);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linearDataLoader).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void swipeDownFetchesAgainAndShowsTheNewList() throws Exception {
        JSONObject data = data();
        serve(data);
        PostListActivity activity = launchToList();
        // The server reads its file on each request, so the refresh sees the new title.
        data.getJSONArray("posts").getJSONObject(0).put("title", "Fresh post");
        serve(data);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        long start = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A drag from y 10 down to 400 in steps of 40 pulls past the refresh distance, so the
        // spinner starts on release.
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's animation calls the refresh listener when it ends, and animations end as
        // frames are drawn, which Robolectric doesn't do: call the listener as the end would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        RecyclerView rows = activity.findViewById(R.id.postListView);
        await(() -> "Fresh post".equals(text(rows.getChildAt(0), R.id.txtPostTitle)));
        // The spinner stops once the new list is shown.
        assertFalse(swipe.isRefreshing());

        // offline, the refresh fetches nothing and its spinner stops
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, onRefresh stops the spinner before it returns, with no looper time run.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void promoShowsOnceAfterTheSplashAndItsTapsOpenTheStoreOrClose() throws Exception {
        JSONObject data = data();
        data.getJSONObject("my_ads").put("ad_open", true);
        serve(data);
        PostListActivity activity = launch();
        await(() -> activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        // The promo waits for the splash to end even though the list is already ready.
        assertNull(ShadowDialog.getLatestDialog());
        AppLauncher.runFor(7);
        await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.img_ads).performClick();
        // The promo image opens the app's store page, and the close image dismisses the dialog.
        assertEquals("market://details?id=com.ronald.obvavex", shadowOf(activity).getNextStartedActivity().getDataString());
        promo.findViewById(R.id.img_close).performClick();
        assertFalse(promo.isShowing());

        serve(data.put("download_url", "http://localhost:8089/new.apk"));
        // A second fetch stores a new download_url but shows no second promo within a looper
        // second.
        activity.refreshPosts(true);
        await(() -> PrefsStore.getDownloadUrl().equals("http://localhost:8089/new.apk"));
        assertFalse(AppLauncher.runUntil(() -> ShadowDialog.getShownDialogs().size() > 1, 1000));
    }

    @Test
    public void menuSharesTheAppLinkAndRateUsOpensTheStorePage() throws Exception {
        serve(data());
        PostListActivity activity = launchToList();
        // Share sends the Play Store link through a chooser, and rate us opens the market page.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ronald.obvavex", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=com.ronald.obvavex", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backNeedsTwoPressesWithinTwoSecondsOnceTheSplashIsGone() throws Exception {
        serve(data());
        PostListActivity activity = launch();
        // During the splash, a back press shows no toast.
        activity.onBackPressed();
        assertNull(ShadowToast.getLatestToast());

        AppLauncher.runFor(7);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Three looper seconds pass the two-second window, so the next press only starts a new
        // window, and the press right after it finishes the activity.
        AppLauncher.runFor(3);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
