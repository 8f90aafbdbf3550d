package com.obvavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ronald.obvavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import postsserver.PostsServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The README's start command. Robolectric is the app's host here: this installs the app (its
 * manifest's permissions granted as an install grants them), starts the posts server stand-in,
 * launches the manifest's launcher activity, runs the main looper past the splash until the list
 * or a notice shows, prints what the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PostsServer server = new PostsServer(PostsServer.DEFAULT_DATA).start();
        try {
            // onCreate reads the ad settings stored by an earlier start's fetch: the first start
            // stores the server's, and the screen shown is the next start's, as a returning user's.
            Activity first = launch();
            runUntil(() -> listOrNoticeShows(first), 15000);
            first.finish();
            Activity activity = launch();
            runUntil(() -> listOrNoticeShows(activity), 15000);
            runFor(7);
            // An ad load that no ad server answers ends after about a minute of looper time.
            ViewGroup banner = activity.findViewById(R.id.adBannerView);
            for (int second = 0; second < 200 && banner.getChildCount() > 0
                    && banner.getVisibility() == View.VISIBLE; second++) {
                runFor(1);
            }
            print(activity);
            screenshot(activity, "target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    // a toast tells of an error (code 500, no network) while the loader stays
    private static boolean listOrNoticeShows(Activity activity) {
        return activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.linearAppLayout).getVisibility() == View.VISIBLE
                || ShadowToast.getLatestToast() != null;
    }

    /** Grants the manifest's permissions as an install does, then starts the launcher activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper through the given seconds of its time, letting other threads answer. */
    public static void runFor(int seconds) throws InterruptedException {
        for (int second = 0; second < seconds; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, while other threads answer, until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static void print(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " ==");
        if (activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE) {
            RecyclerView rows = activity.findViewById(R.id.postListView);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView title = row.findViewById(R.id.txtPostTitle);
                if (title == null) {
                    System.out.println("[native ad]");
                    continue;
                }
                System.out.println(title.getText() + " | " + text(row, R.id.txtPostedOn) + " | "
                        + text(row, R.id.txt_view_count) + " views");
            }
        } else if (activity.findViewById(R.id.linearAppLayout).getVisibility() == View.VISIBLE) {
            System.out.println(text(activity.getWindow().getDecorView(), R.id.app_title));
            System.out.println(text(activity.getWindow().getDecorView(), R.id.app_description));
            System.out.println("[" + text(activity.getWindow().getDecorView(), R.id.app_action) + "]");
        } else {
            System.out.println("(loading) toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog promo = ShadowDialog.getLatestDialog();
        if (promo != null && promo.isShowing()) {
            System.out.println("promo dialog: shown over the screen");
        }
        ViewGroup banner = activity.findViewById(R.id.adBannerView);
        System.out.println("banner: " + (banner.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", " + banner.getChildCount() + " ad view(s)");
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
