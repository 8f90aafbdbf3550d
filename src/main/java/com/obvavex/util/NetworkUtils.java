/*
 * Checks whether the app holds its three network permissions and has a connected network. One
 * variant also shows a long Toast telling the user why it failed.
 */
package com.obvavex.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ronald.obvavex.R;

public class NetworkUtils {
    /**
     * A null context returns false with no Toast. The permission message shows if any of the three
     * permissions is missing. The no-connection message shows only when all three are granted but
     * no network is connected.
     */
    public static boolean checkNetworkWithToast(Context context) {
        if (context != null) {
            int messageId = R.string.permission_denied;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)
                        if (isNetworkAvailable(context))
                            return true;
                        else messageId = R.string.no_internet_connection;
            Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Repeats the permission checks so it can be called on its own. A missing permission, a
     * missing ConnectivityManager or no active connected network each make it return false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            return false;
        else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            return networkInfo != null && networkInfo.isConnected();
        }
    }
}
