package com.obvavex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obvavex.util.PrefsStore;

/**
 * Holds the app-wide state the other classes read: the preferences behind PrefsStore, the
 * instance, the debug flag and the AdMob interstitial load cap.
 */
public class AppApplication extends Application {
    public static SharedPreferences prefs;
    public static AppApplication instance;
    public static boolean isDebug;
    public static int interstitialLoadCount;
    public static int interstitialLoadLimit = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interstitialLoadCount = 0;
        // Set before anything touches PrefsStore, whose editor is made from it on first use.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        PrefsStore.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            PrefsStore.setAppVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
