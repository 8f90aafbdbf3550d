/*
 * Shared helpers for debug logging, turning server timestamps into millis or display text,
 * shortening large counts, and opening or sharing the app's store page. The date methods read
 * "yyyy-MM-dd HH:mm:ss" text as UTC. If that throws, they try again in the device zone, and they
 * catch every exception themselves. Store links prefer the download URL from PrefsStore and
 * otherwise build a Play Store link from a package name.
 */
package com.obvavex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvavex.AppApplication;
import com.ronald.obvavex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Logs only when AppApplication.isDebug is set, at error level, with " = " before the message.
     */
    public static void logDebug(String tag, String message) {
        if (AppApplication.isDebug) {
            Log.e(tag, " = " + message);
        }
    }

    /**
     * Returns the instant of a UTC "yyyy-MM-dd HH:mm:ss" string as epoch millis, or the current
     * time when both parsing attempts fail.
     */
    public static long parseDateToMillis(String dateToParse) {
        long millis = System.currentTimeMillis();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = dateFormat.parse(dateToParse);
            // Formatting and reparsing in the device zone keeps the same instant. For example,
            // 12:00:00 UTC on a UTC+2 device formats as 14:00:00 and parses back to the same
            // millis.
            dateFormat.setTimeZone(TimeZone.getDefault());
            if (parsedDate != null) {
                String str = dateFormat.format(parsedDate);
                Date newDate = dateFormat.parse(str);
                if (newDate != null) {
                    millis = newDate.getTime();
                }
            }
        } catch (Exception e) {
            // Reached on any exception, including a null or malformed string. This pass parses in
            // the device zone instead of UTC.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String str2 = simpleDateFormat.format(simpleDateFormat.parse(dateToParse));
                millis = simpleDateFormat.parse(str2).getTime();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * Converts a UTC timestamp to local "dd-MM-yyyy hh:mm a" text, so 12:00:00 UTC on a UTC+2
     * device ends in "02:00 PM". Returns an empty string when both attempts fail.
     */
    public static String formatDate(String dateToParse) {
        String formattedString = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = dateFormat.parse(dateToParse);
            dateFormat.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
            if (parsedDate != null) {
                String str = dateFormat.format(parsedDate);
                Date newDate = dateFormat.parse(str);
                if (newDate != null) {
                    formattedString = formatter.format(newDate);
                }
            }
        } catch (Exception e) {
            try {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date parsedDate2 = dateFormat2.parse(dateToParse);
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                formattedString = formatter2.format(parsedDate2);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return formattedString;
    }

    /**
     * One suffix for each further factor of 1000; index 0 stands for thousands.
     */
    private static char[] compactSuffixes = {'k', 'm', 'b', 't'};

    // Divides by 1000 (keeping one decimal) until below 1000, then appends k/m/b/t
    private static String formatCompact(double number, int index) {
        // Truncates rather than rounds. 1500 becomes 15, then 1.5, printed "1.5k". 2000 gives 2.0,
        // whose zero decimal is dropped to "2k". 999999 gives 999.9, which is over 99.9 and so
        // prints as "999k".
        number = (long) (number / 100.0);
        number = number / 10.0;
        boolean decimalIsZero = number * 10.0 % 10.0 == 0.0;
        // 1234567 is still 1234.5 after one pass, so it recurses with index 1 to 12, then 1.2,
        // giving "1.2m". The largest int gives "2.1b", so calls from formatCount never run past
        // the array.
        return number < 1000 ? (number > 99.9 || decimalIsZero ? "" + (int) number * 10 / 10 : number + "") + "" + compactSuffixes[index] : formatCompact(number, index + 1);
    }

    /**
     * Counts below 1000, negatives included, are printed as they are. A null Integer throws on
     * unboxing.
     */
    public static String formatCount(Integer number) {
        return number >= 1000 ? formatCompact(number, 0) : String.valueOf(number);
    }

    public static void openAppPage(Context context) {
        Intent goToMarket;
        // A non-empty stored download URL wins. Otherwise the stored package name, which defaults
        // to this app's own, goes into a market link.
        if (!PrefsStore.getDownloadUrl().equals("")) {
            goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(PrefsStore.getDownloadUrl()));
            context.startActivity(goToMarket);
        } else {
            Uri uri = Uri.parse("market://details?id=" + PrefsStore.getPackageName());
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // If no app handles the market scheme, the same page opens as a web link.
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PrefsStore.getPackageName()));
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * Works like the store branch of openAppPage but uses the context's own package name, not the
     * stored one.
     */
    public static void openPlayStore(Context activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Shares the stored download URL if there is one, otherwise a Play Store link, as plain text
     * through the system chooser.
     */
    public static void shareApp(Context context) {
        String shareLink = "https://play.google.com/store/apps/details?id=" + PrefsStore.getPackageName();
        if (!PrefsStore.getDownloadUrl().equals("")) {
            shareLink = PrefsStore.getDownloadUrl();
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.share_string));
        share.putExtra(Intent.EXTRA_TEXT, shareLink);
        share.setType("text/plain");
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));
    }
}
