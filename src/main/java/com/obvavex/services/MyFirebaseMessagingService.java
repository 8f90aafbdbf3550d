/*
 * Receives cloud messaging callbacks: a new token is stored in preferences and announced by a
 * local broadcast, and each incoming message becomes a tray notification through
 * NotificationHelper that opens PostListActivity. A notification payload is also broadcast locally
 * as "pushNotification", while a data payload is parsed for title, message, id, date and image.
 * The two payload checks are independent, so a message carrying both can post two notifications.
 */
package com.obvavex.services;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvavex.PostListActivity;
import com.obvavex.util.AppUtils;
import com.obvavex.util.PrefsStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saved before the broadcast, so a receiver that reads the stored token already finds the
        // new one.
        saveToken(token);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.logDebug(TAG, "Call onMessageReceived");
        if (remoteMessage == null)
            return;

        AppUtils.logDebug(TAG, "getFrom => " + remoteMessage.getFrom());
        AppUtils.logDebug(TAG, "onMessageReceived => " + remoteMessage.getData());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Shown with id 0 and the current time, so each such notification replaces the
            // previous one posted with id 0.
            handleNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Messages flagged this way are dropped without any notification.
                if (remoteMessage.getData().containsKey("test_notification")) {
                    return;
                }

                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("message");

                long dateInMillis = System.currentTimeMillis();
                // Defaults used when the keys are absent: id 0 and the time of receipt.
                int idMessage = 0;

                String imageUrl = "";
                if (remoteMessage.getData().containsKey("id")) {
                    // A non-numeric id throws NumberFormatException, caught below, so no
                    // notification is shown for that message.
                    idMessage = Integer.valueOf(remoteMessage.getData().get("id"));
                }
                if (remoteMessage.getData().containsKey("date_time")) {
                    dateInMillis = AppUtils.parseDateToMillis(remoteMessage.getData().get("date_time"));
                }
                if (remoteMessage.getData().containsKey("image")) {
                    imageUrl = remoteMessage.getData().get("image");
                }

                AppUtils.logDebug(TAG, "Title = " + title + ", Message = " + message +
                        ", Image = " + imageUrl + ", Id = " + idMessage + " DateTime = " + dateInMillis);

                // Shows push notification in tray
                showPushNotification(title, message, imageUrl, idMessage, dateInMillis);
            } catch (Exception e) {
                // Any parsing failure only prints the stack trace, and the message is then lost.
                e.printStackTrace();
            }
        }
    }

    private void showPushNotification(String title, String message, String imageUrl, int idMessage, long dateInMillis) {
        Intent resultIntent = new Intent(getApplicationContext(), PostListActivity.class);
        // NEW_TASK with CLEAR_TASK discards the app's existing task, so tapping the notification
        // starts PostListActivity as a fresh root.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This will open app PostListActivity when notification is clicked
        showNotification(getApplicationContext(), title, message, resultIntent, imageUrl,
                idMessage, dateInMillis);
    }

    private void showNotification(Context context, String title, String message, Intent intent,
                                  String imageUrl, int idMessage, long dateInMillis) {
        AppUtils.logDebug(TAG, "showNotification => " + message);

        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotificationMessage(title, message, intent, imageUrl, idMessage, dateInMillis);
    }

    private void handleNotification(String title, String message) {
        AppUtils.logDebug(TAG, "handleNotification title => " + title);
        AppUtils.logDebug(TAG, "handleNotification message => " + message);

        // Notify activity
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // Shows push notification in tray
        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        Intent resultIntent = new Intent(getApplicationContext(), PostListActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An empty image URL means no download is tried, and id 0 is shared with data messages
        // that carry no id.
        notificationHelper.showNotificationMessage(title, message, resultIntent, "", 0, System.currentTimeMillis());
    }

    private void saveToken(String token) {
        // A null token is stored as an empty string so preferences never hold null; the token
        // value itself is not logged.
        if (token == null) {
            token = "";
        } else {
            AppUtils.logDebug(TAG, "NewFCMToken received");
        }

        // Saves the token
        PrefsStore.setFcmToken(token);
    }

}
