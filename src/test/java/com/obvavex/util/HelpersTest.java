/*
 * Checks the static helpers of AppUtils, HexEncoder and NetworkUtils under Robolectric: date
 * formatting and parsing with a fixed default zone, count abbreviation, hex encoding, and the
 * network check with its toasts. The date tests change the JVM default TimeZone, and the @After
 * method puts back the zone that was read when the instance was made.
 */
package com.obvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;

import com.obvavex.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.TimeZone;

public class HelpersTest extends AppTestCase {
    /**
     * Read when the instance is built, which is before any test changes the zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void formatDateShowsUtcInTheDeviceZoneOnATwelveHourClock() {
        // Kolkata is UTC+5:30 and has no daylight saving. 08:30 UTC becomes 14:00, shown as 02:00
        // PM. 18:35 UTC becomes 00:05 on the next day, shown as 16-12-2026 12:05 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("15-12-2026 02:00 PM", AppUtils.formatDate("2026-12-15 08:30:00"));
        assertEquals("16-12-2026 12:05 AM", AppUtils.formatDate("2026-12-15 18:35:00"));
        // Text in another layout, or null, gives the empty string instead of throwing.
        assertEquals("", AppUtils.formatDate("15/12/2026"));
        assertEquals("", AppUtils.formatDate(null));
    }

    @Test
    public void parseDateToMillisReadsUtcAndFallsBackToNow() {
        // New York is five hours behind UTC in December, so a parse in local time would come out
        // five hours later than the UTC instant expected here.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals(Instant.parse("2026-12-15T08:30:00Z").toEpochMilli(), AppUtils.parseDateToMillis("2026-12-15 08:30:00"));
        // Text that can't be parsed gives the current time, so the result must fall between the
        // clock readings taken before and after the call.
        long before = System.currentTimeMillis();
        long parsed = AppUtils.parseDateToMillis("tomorrow");
        assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
    }

    @Test
    public void formatCountTruncatesToOneDecimalWithASuffix() {
        // Values under 1000 and negative values come back as plain digits. Larger values are cut
        // to one decimal, not rounded: 1999 gives 1.9k, and 2147483647 gives 2.1b. A zero decimal
        // is dropped, so 1000 gives 1k, and 150300 gives 150k.
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("-1500", AppUtils.formatCount(-1500));
        assertEquals("1k", AppUtils.formatCount(1000));
        assertEquals("1.9k", AppUtils.formatCount(1999));
        assertEquals("150k", AppUtils.formatCount(150300));
        assertEquals("1.5m", AppUtils.formatCount(1500000));
        assertEquals("2.1b", AppUtils.formatCount(Integer.MAX_VALUE));
    }

    @Test
    public void hexEncoderGivesTwoLowercaseDigitsPerByte() {
        // 'A' is byte 0x41 and 'z' is 0x7a. The é is two bytes in UTF-8, c3 and a9, so the
        // expected value shows the text is encoded as UTF-8 before the hex digits are written.
        assertEquals("417a", HexEncoder.getInstance().encodeToHex("Az"));
        assertEquals("c3a9", HexEncoder.getInstance().encodeToHex("\u00e9"));
        assertEquals("", HexEncoder.getInstance().encodeToHex(""));
    }

    @Test
    public void networkChecksNeedEveryPermissionAndAConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // A null context fails the check before any permission is read.
        assertFalse(NetworkUtils.checkNetworkWithToast(null));
        // INTERNET and ACCESS_NETWORK_STATE are granted but ACCESS_WIFI_STATE is not. Both checks
        // still fail with the permission toast, even though the active network is left connected
        // here.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.checkNetworkWithToast(app));
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // The toast is reset so that the null check below proves a passing check shows no toast.
        ShadowToast.reset();
        assertTrue(NetworkUtils.checkNetworkWithToast(app));
        assertNull(ShadowToast.getLatestToast());

        // Removing the active network leaves every permission granted, so the failure and its
        // toast come from the missing connection alone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.checkNetworkWithToast(app));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
