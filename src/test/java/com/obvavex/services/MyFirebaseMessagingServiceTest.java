/*
 * Drives the messaging service under Robolectric and checks what it leaves behind: the stored
 * token and its local broadcast, the notifications held by the shadow NotificationManager, and the
 * form body of the next post request as seen by an HTTP server on this machine. Each message is
 * built from flat key and value pairs. Local broadcasts are caught by receivers that are
 * registered before the call under test. JUnit makes a new instance for each test method, so every
 * test starts with a fresh service and fresh fields.
 */
package com.obvavex.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.obvavex.AppLauncher;
import com.obvavex.AppTestCase;
import com.obvavex.PostListActivity;
import com.obvavex.util.AppUtils;
import com.obvavex.util.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import google.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class MyFirebaseMessagingServiceTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * setupService creates the service and runs its onCreate, so the tests can call its callbacks
     * directly, in the order the system would.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Reads the arguments as alternating keys and values and stores each as a string extra. An odd
     * count reaches past the end at i + 1 and throws on the last key.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Registers a receiver with the app's LocalBroadcastManager and returns the live list that it
     * fills. Call it before the action is sent. The receiver stays registered, so the list keeps
     * growing until the test ends.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void newTokenIsStoredBroadcastAndSentWithTheNextPostRequest() throws Exception {
        // Registered ahead of onNewToken so that the registrationComplete broadcast is not missed.
        List<Intent> registered = broadcasts("registrationComplete");
        service.onNewToken("token-1");
        AppLauncher.runFor(1);
        assertEquals("token-1", PrefsStore.getFcmToken());
        // get(0) throws when nothing arrived, so this line also proves that a broadcast was sent.
        assertEquals("token-1", registered.get(0).getStringExtra("token"));

        // a server on this machine that keeps the body of the post request
        StringBuilder body = new StringBuilder();
        // The handler reads the whole request body and answers 200. In HttpServer, a length of -1
        // means the response has no body.
        HttpServer server = serveApi(exchange -> {
            body.append(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            AppLauncher.launch();
            // The server is stopped in finally even when the wait fails, so the port is free for
            // the tests that follow.
            await(() -> body.length() > 0);
        } finally {
            server.stop(0);
        }
        // The body is passed as the failure message, so a miss shows the form that was actually
        // sent.
        assertTrue(body.toString(), body.toString().contains("fcm_token=token-1"));

        // A null token clears the stored value, and the store then gives the empty string rather
        // than null.
        service.onNewToken(null);
        assertEquals("", PrefsStore.getFcmToken());
    }

    @Test
    public void dataMessagePostsItsNotificationWhichOpensTheList() {
        service.onMessageReceived(message("title", "Hello", "message", "New posts", "id", "42",
                "date_time", "2026-12-15 08:30:00"));
        // The lookup uses the id from the data, 42. A notification posted under any other id
        // leaves this null, and the next line fails.
        Notification notification = shadowOf(notifications).getNotification(42);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New posts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expected time comes from the helper's own parse of the same date_time, so the check
        // holds in any device time zone.
        assertEquals(AppUtils.parseDateToMillis("2026-12-15 08:30:00"), notification.when);
        assertEquals("obvavex_posts", notification.getChannelId());
        // The saved Intent of the content PendingIntent shows which screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PostListActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void imageThatDownloadsGivesTheBigPictureElseTheBigText() throws Exception {
        serve(data());
        // the posts server stand-in serves the image (WEB_URL takes an address, not the bare name localhost)
        String images = "http://127.0.0.1:" + URI.create(Url.baseUrl).getPort() + "/" + Url.imagePath;
        // By the styles asserted below, the first address must download and the second must fail.
        // Each post uses its own id, 1 and 2, so they don't replace each other.
        service.onMessageReceived(message("title", "T", "message", "M", "id", "1", "image", images + "post1.png"));
        service.onMessageReceived(message("title", "T", "message", "M", "id", "2", "image", images + "missing.png"));

        Bundle picture = shadowOf(notifications).getNotification(1).extras;
        // Android stores the class name of the style that was applied under EXTRA_TEMPLATE, so
        // comparing names tells which style the notification got.
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.getString(Notification.EXTRA_TEMPLATE));
        Bundle text = shadowOf(notifications).getNotification(2).extras;
        assertEquals(Notification.BigTextStyle.class.getName(), text.getString(Notification.EXTRA_TEMPLATE));
        // When the image fails, the message text itself becomes the big text.
        assertEquals("M", text.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void notificationPayloadIsBroadcastAndPostedAsIdZero() throws Exception {
        List<Intent> pushed = broadcasts("pushNotification");
        // With gcm.n.e set to 1, RemoteMessage treats the bundle as a notification payload and
        // reads its title and body from the gcm.n keys.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Hi", "gcm.n.body", "Body"));
        // The test waits instead of reading at once, so it holds whether the broadcast comes
        // during the call or after it.
        await(() -> !pushed.isEmpty());
        assertEquals("Body", pushed.get(0).getStringExtra("message"));
        // The payload carries no id, and the notification is expected under 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // a payload without a title is posted under the app's name
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "No title"));
        // Posting under id 0 again replaces the first notification, so this reads the second one.
        notification = shadowOf(notifications).getNotification(0);
        assertEquals("Obvavex", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("No title", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void testEmptyAndBadIdMessagesPostNothing() {
        // Three cases must post nothing: the test_notification flag, an empty message, and an id
        // that is not a number. size() counts every posted notification, so a post from any one of
        // the three fails the check below.
        service.onMessageReceived(message("test_notification", "1", "title", "T", "message", "M", "id", "3"));
        service.onMessageReceived(message("title", "T", "message", "", "id", "4"));
        service.onMessageReceived(message("title", "T", "message", "M", "id", "five"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
