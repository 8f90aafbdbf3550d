/*
 * Typed getters and setters over the shared preferences held by AppApplication. They cover ad
 * switches and placement IDs, app version, identity values, FCM token, download URL and package
 * name. Getters read the store on every call, while all setters write through one Editor created
 * when the class loads and apply each change at once. AppApplication.prefs must therefore be set
 * before anything touches this class, including AdMobHelper, which reads the banner ID when it
 * loads.
 */
package com.obvavex.util;

import android.content.SharedPreferences;

import com.obvavex.AppApplication;

public class PrefsStore {
    /**
     * Created once and shared by every setter. Each apply commits all edits pending in this
     * editor, updating memory at once and writing to disk in the background.
     */
    private static SharedPreferences.Editor editor = getPrefs().edit();

    /**
     * All ad switches default to false, so no ad type is on until a value has been saved. Each
     * getter and its setter must use exactly the same key, case included.
     */
    public static Boolean getFbBanner() {
        return getPrefs().getBoolean("FB_Banner", false);
    }

    /**
     * These setters take boxed values, so passing null throws on unboxing.
     */
    public static void setFbBanner(Boolean value) {
        editor.putBoolean("FB_Banner", value).apply();
    }

    public static void setFbNativeCount(Integer value) {
        editor.putInt("FB_NativeCount", value).apply();
    }

    public static void setFbBannerId(String value) {
        editor.putString("FB_BannerId", value).apply();
    }

    public static String getFbBannerId() {
        return getPrefs().getString("FB_BannerId", "");
    }

    public static void setFbInterstitial(Boolean value) {
        editor.putBoolean("FB_Interstitial", value).apply();
    }

    public static void setAppVersionCode(Integer value) {
        editor.putInt("AppVersionCode", value).apply();
    }

    public static void setFbInterstitialId(String value) {
        editor.putString("FB_InterstitialId", value).apply();
    }

    public static Boolean getFbInterstitial() {
        return getPrefs().getBoolean("FB_Interstitial", false);
    }

    public static void setFbMediumBanner(Boolean value) {
        editor.putBoolean("FB_MediumBanner", value).apply();
    }

    public static void setFbMediumBannerId(String value) {
        editor.putString("FB_MediumBannerId", value).apply();
    }

    public static String getFbInterstitialId() {
        return getPrefs().getString("FB_InterstitialId", "");
    }

    public static void setFbNative(Boolean value) {
        editor.putBoolean("FB_Native", value).apply();
    }

    public static void setFbNativeBannerId(String value) {
        editor.putString("FB_NativeBannerId", value).apply();
    }

    public static Boolean getFbMediumBanner() {
        return getPrefs().getBoolean("FB_MediumBanner", false);
    }

    public static void setFbNativeBanner(Boolean value) {
        editor.putBoolean("FB_NativeBanner", value).apply();
    }

    public static void setFbNativeId(String value) {
        editor.putString("FB_NativeId", value).apply();
    }

    public static String getFbMediumBannerId() {
        return getPrefs().getString("FB_MediumBannerId", "");
    }

    public static void setGlBanner(Boolean value) {
        editor.putBoolean("GL_Banner", value).apply();
    }

    public static void setGlBannerId(String value) {
        editor.putString("GL_BannerId", value).apply();
    }

    public static Boolean getFbNative() {
        return getPrefs().getBoolean("FB_Native", false	);
    }

    public static void setGlInterstitial(Boolean value) {
        editor.putBoolean("GL_Interstitial", value).apply();
    }

    public static void setGlInterstitialId(String value) {
        editor.putString("GL_InterstitialId", value).apply();
    }

    public static Boolean getFbNativeBanner() {
        return getPrefs().getBoolean("FB_NativeBanner", false);
    }

    public static void setIsSubscribe(Boolean value) {
        editor.putBoolean("IsSubscribe", value).apply();
    }

    public static void setDeviceId(String value) {
        editor.putString("DeviceID", value).apply();
    }

    public static String getFbNativeBannerId() {
        return getPrefs().getString("FB_NativeBannerId", "");
    }

    public static void setDownloadUrl(String value) {
        editor.putString("DownloadURL", value).apply();
    }

    /**
     * Defaults to 5 posts between native ads. FacebookAds adds one to get the adapter's interval,
     * so the stored value must be at least 1.
     */
    public static Integer getFbNativeCount() {
        return getPrefs().getInt("FB_NativeCount", 5);
    }

    public static void setFcmToken(String value) {
        editor.putString("FcmToken", value).apply();
    }

    public static String getFbNativeId() {
        return getPrefs().getString("FB_NativeId", "");
    }

    public static void setPackageName(String value) {
        editor.putString("PackageName", value).apply();
    }

    public static Boolean getGlBanner() {
        return getPrefs().getBoolean("GL_Banner", false);
    }

    public static void setUserId(String value) {
        editor.putString("UserID", value).apply();
    }

    public static String getGlBannerId() {
        return getPrefs().getString("GL_BannerId", "");
    }

    public static Boolean getGlInterstitial() {
        return getPrefs().getBoolean("GL_Interstitial", false);
    }

    public static String getGlInterstitialId() {
        return getPrefs().getString("GL_InterstitialId", "");
    }

    /**
     * Every read, and the editor, go through AppApplication.prefs. If it is null, the first use
     * fails while the class loads.
     */
    private static SharedPreferences getPrefs() {
        return AppApplication.prefs;
    }

    /**
     * Defaults to 1 when no version has been stored.
     */
    public static Integer getAppVersionCode() { return getPrefs().getInt("AppVersionCode", 1); }

    public static String getDeviceId() { return getPrefs().getString("DeviceID", ""); }

    public static String getDownloadUrl() {
        return getPrefs().getString("DownloadURL", "");
    }

    public static String getFcmToken() {
        return getPrefs().getString("FcmToken", "");
    }

    public static Boolean getIsSubscribe() {
        return getPrefs().getBoolean("IsSubscribe", false);
    }

    /**
     * Falls back to this app's own package name, read from AppApplication.instance, when none is
     * stored.
     */
    public static String getPackageName() { return getPrefs().getString("PackageName", AppApplication.instance.getPackageName()); }

    /**
     * The user ID defaults to the text "0", not to an empty string.
     */
    public static String getUserId() { return getPrefs().getString("UserID", "0"); }
}
