/*
 * Builds and posts tray notifications. showNotificationMessage drops empty messages, fills in a
 * missing title, wraps the intent in a PendingIntent and, for an image that looks like a web URL,
 * downloads a bitmap on the calling thread. postNotification then creates the channel on Android O
 * and later, configures text, style, lights, vibration and visibility on the builder, plays the
 * default sound itself and posts under the message id. The fields hold the settings
 * postNotification reads.
 */
package com.obvavex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.obvavex.util.AppUtils;
import com.ronald.obvavex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    private Context context;
    private static String TAG = NotificationHelper.class.getSimpleName();
    private boolean notificationsEnabled = true;
    private boolean soundEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean lightsEnabled = true;
    /**
     * With lightsEnabled, the LED blinks in lightColor, three seconds on and three seconds off.
     */
    private int lightOnMs = 3000; // goes on for 3sec
    private int lightOffMs = 3000; // goes off for 3sec.
    private int lightColor = Color.RED;
    /**
     * Android vibration pattern: wait 0 ms, vibrate 300 ms, pause 400 ms, vibrate 300 ms.
     */
    private long[] vibratePattern = {0, 300, 400, 300};
    private String channelId;


    NotificationHelper(Context context) {
        this.context = context;
        // The same channel id is used for the channel and for every builder, so all notifications
        // share one channel.
        channelId = context.getResources().getString(R.string.notificationChannelId);
    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    private Bitmap downloadBitmap(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream yields null for data that is not a decodable image, which leads to
                // the text-only style.
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure also yields null, and the connection is disconnected in finally
            // either way.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Play default notification sound
     */
    private void playDefaultSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Falls back from the notification sound to the alarm sound to the ringtone when a
            // default is missing.
            if (sound == null)
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            if (sound == null)
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            if (sound != null) {
                Ringtone r = RingtoneManager.getRingtone(context, sound);
                r.play();
            }
        } catch (Exception e) {
            // Failures are swallowed so a sound problem does not stop the notification from
            // posting.
            e.printStackTrace();
        }
    }

    private void postNotification(NotificationCompat.Builder builder, String title,
                                  String message, PendingIntent resultPendingIntent,
                                  Bitmap bitmap, int idMessage, long dateInMilis) {
        AppUtils.logDebug(TAG, "showNotification");
        if (notificationsEnabled) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //notification channel for OREO and above
            if (null != notificationManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Title and message become the channel's name and description, so posting again
                // with the same channel id renames the existing channel.
                NotificationChannel mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(message);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // The channel stays silent because sound is played separately by playDefaultSound.
                mChannel.setSound(null, null);

                if (vibrationEnabled) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        // Vibrates once right now, -1 meaning no repeat, in addition to the
                        // builder's vibration settings.
                        v.vibrate(VibrationEffect.createWaveform(vibratePattern, -1));
                    }
                }
                notificationManager.createNotificationChannel(mChannel);
            }
            // Html.fromHtml renders HTML markup in the title and message.
            builder.setTicker(Html.fromHtml(title));
            builder.setAutoCancel(true);
            builder.setChannelId(channelId);
            builder.setContentTitle(Html.fromHtml(title));
            builder.setContentText(Html.fromHtml(message));
            builder.setContentIntent(resultPendingIntent);
            builder.setWhen(dateInMilis);
            builder.setSmallIcon(R.drawable.ic_state_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round));
            builder.setShowWhen(true);

            // A downloaded bitmap gets the expanded picture layout; otherwise the expanded view
            // shows the full message text.
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(Html.fromHtml(title));
                bigPictureStyle.setSummaryText(Html.fromHtml(message));
                bigPictureStyle.bigPicture(bitmap);
                builder.setStyle(bigPictureStyle);
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(Html.fromHtml(message));
                builder.setStyle(bigTextStyle);
            }

            //lights
            if (lightsEnabled) {
                builder.setLights(lightColor, lightOnMs, lightOffMs);
            }

            //vibration
            if (vibrationEnabled) {
                builder.setVibrate(vibratePattern);
            }

            //priority
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the channel importance overrides this priority; the branches
                // below set less as the API level drops, and below Lollipop none of these apply.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            //build notification controlling volume and vibration
            Notification notification = builder.build();

            if (null != notificationManager) {
                if (soundEnabled) {
                    playDefaultSound();
                }
                if (vibrationEnabled) {
                    // Adds the system default vibration on top of the custom pattern.
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                // A later notification with the same id replaces this one.
                notificationManager.notify(idMessage, notification);
            }
        }
    }

    /**
     * Showing notification, with a picture when imageUrl is a web URL
     */
    void showNotificationMessage(String title, String message, Intent intent,
                                 String imageUrl, int idMessage, long dateInMilis) {

        AppUtils.logDebug(TAG, "showNotificationMessage => " + title + " , " + message);

        // A null or empty message posts nothing at all.
        if (TextUtils.isEmpty(message))
            return;
        // A missing title shows the app's name, as the system does.
        if (title == null)
            title = context.getString(R.string.app_name);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated to the latest intent's extras.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Bitmap bitmap = null;
        // The length test comes first: "a.co" has 4 characters and is skipped before the pattern
        // is tried.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
            bitmap = downloadBitmap(imageUrl);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        postNotification(builder, title, message, resultPendingIntent, bitmap, idMessage, dateInMilis);
    }
}
