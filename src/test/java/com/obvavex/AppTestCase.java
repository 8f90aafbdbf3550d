package com.obvavex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obvavex.util.PrefsStore;
import com.ronald.obvavex.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import google.Url;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import postsserver.PostsServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a PrefsStore on this test's application, and the posts server
 * stand-in on a copy of its data that a test may edit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static PostsServer server;
    private static File dataFile;

    @Before
    public void freshApp() throws Exception {
        // Robolectric makes a new application for each test, while PrefsStore's static editor
        // still writes to the first one's prefs: point it at this one and store what onCreate stores.
        Field editor = PrefsStore.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(null, AppApplication.prefs.edit());
        AppApplication.instance.onCreate();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(PostsServer.DEFAULT_DATA.toPath()), UTF_8));
    }

    /** Serves data; the server reads it on each request, so a later call changes its answers. */
    protected static void serve(JSONObject data) throws Exception {
        if (server == null) {
            Path dir = Files.createTempDirectory("posts");
            Path images = Files.createDirectory(dir.resolve("images"));
            for (File image : new File(PostsServer.DEFAULT_DATA.getParentFile(), "images").listFiles()) {
                Files.copy(image.toPath(), images.resolve(image.getName()));
            }
            dataFile = dir.resolve("posts.json").toFile();
            server = new PostsServer(dataFile).start();
        }
        Files.write(dataFile.toPath(), data.toString().getBytes(UTF_8));
    }

    /** Starts a server on this machine that answers the post request with handler alone. */
    protected static HttpServer serveApi(HttpHandler handler) throws Exception {
        URI api = URI.create(Url.apiUrl + Url.postList);
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), handler);
        server.start();
        return server;
    }

    protected static PostListActivity launch() throws Exception {
        return (PostListActivity) AppLauncher.launch();
    }

    /** Launches, waits for the list and runs past the splash. */
    protected static PostListActivity launchToList() throws Exception {
        PostListActivity activity = launch();
        await(() -> activity.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        AppLauncher.runFor(7);
        return activity;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(AppLauncher.runUntil(done, 10000));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
