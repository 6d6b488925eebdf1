/*
 * Tests, built on WallpaperTestBase, that each device component draws its label and the value the
 * Robolectric shadows supply. A test first sets shadow state such as storage stats, Wi-Fi info,
 * traffic counters, telephony, an alarm clock or a fake calendar provider. It then stores the
 * component setup, starts the wallpaper and compares the drawn texts, taken from the canvas text
 * history from a chosen index on. Components that refresh are checked after advancing the looper
 * clock, reading only texts drawn after the recorded history count.
 */
package com.quavilio.wallpapers.smart.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Each device component, made by DrawerFactory inside SmartDrawer from the stored setup, draws its
 * label and the value the phone (Robolectric's shadows) provides.
 */
public class ComponentDrawersTest extends WallpaperTestBase {

    /**
     * Stores a one-component setup, starts the wallpaper outside preview and returns every text
     * drawn since the canvas history began.
     */
    private List<String> drawn(String type) {
        setup(type);
        start(false);
        return texts(0);
    }

    @Test
    public void batteryShowsTheLevelOfTheBatteryBroadcast() {
        // Label, value and unit are drawn as separate texts, so each is checked on its own.
        assertTrue(drawn("BATTERY").containsAll(Arrays.asList("Battery", "42", "%")));
    }

    @Test
    public void cpuShowsTheMeasuredUseInPercent() {
        List<String> texts = drawn("CPU");
        assertTrue(texts.containsAll(Arrays.asList("CPU", "Used")));
        // The CPU value is measured, not faked, so only its form is checked: one to three digits,
        // then %, at most 100.
        String value = texts.get(2);
        assertTrue(value, value.matches("\\d{1,3}%") && Integer.parseInt(value.replace("%", "")) <= 100);
    }

    @Test
    public void memoryShowsTheShareOfRamInUse() {
        assertTrue(drawn("MEMORY").containsAll(Arrays.asList("RAM", "75", "%")));
    }

    /** The CPU's redraws every 3 s leave RAM re-read each 5 s and storage each 30 s. */
    @Test
    @Config(instrumentedPackages = "com.quavilio.wallpapers.smart.component")
    public void memoryAndStorageRefreshWhileOtherComponentsRedraw() {
        // 1,000,000 blocks with 250,000 free and available, so 75% is used at the start.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
        setup("MEMORY", "STORAGE", "CPU");
        start(false);
        // Both sources change after start: RAM is given 2 GiB free, and storage drops to 100,000
        // free blocks, which is 90% used.
        freeMemory(2L << 30);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 100000, 100000);
        // Texts drawn before this index came from the initial frame and are ignored.
        int from = canvas().getTextHistoryCount();
        // 9 s passes a 5 s RAM re-read, so the new RAM share shows. Another 24 s brings the total
        // to 33 s, past the 30 s storage re-read.
        idle(9000);
        assertTrue(texts(from).contains("50"));
        idle(24000);
        assertTrue(texts(from).contains("90"));
    }

    @Test
    public void storageShowsTheShareUsedAndTheUsedAndFreeSizes() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
        // With ShadowStatFs's 4096-byte blocks, 750,000 used blocks are 3,072,000,000 bytes, about
        // 2.86 GiB, shown as "2.9GB". The 250,000 free blocks are 1,024,000,000 bytes, shown as
        // "976.6MB".
        assertEquals(Arrays.asList("75", "%", "Storage", "Used", "2.9GB", "Free", "976.6MB"), drawn("STORAGE"));
    }

    @Test
    public void wifiShowsTheNetworkNameAndSignalLevel() {
        // The SSID and a 0.75 signal level are set before start, so the drawer reads them when the
        // broadcasts arrive.
        WifiInfo info = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) Shadow.extract(info)).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ShadowWifiManager.setSignalLevelInPercent(0.75f);
        setup("WIFI");
        start(false);
        // Broadcasts for Wi-Fi enabled, a connected network and a new RSSI of -60 drive the drawer
        // as the system would.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
        int from = canvas().getTextHistoryCount();
        // After 1.5 s the frame holds only the SSID and the label, in that order; the signal
        // itself is drawn as an icon.
        idle(1500);
        assertEquals(Arrays.asList("HomeNet", "Wi-Fi"), texts(from));
        // Level 3 of 0..4 draws the three-quarter signal icon.
        assertTrue(canvas().getDescription().contains("drawable/ic_wifi_75 with PorterDuffColorFilter"));
    }

    /** The drawers' clock is the looper's here (their package instrumented), so 1500 ms pass exactly. */
    @Test
    @Config(instrumentedPackages = "com.quavilio.wallpapers.smart.component")
    public void networkShowsBytesPerSecondReceivedAndSent() {
        // Counters start at 10,000 bytes each and are read at start; the later totals are the
        // deltas the drawer divides by the elapsed time.
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(10000);
        setup("NETWORK_DRAWER");
        start(false);
        ShadowTrafficStats.setTotalRxBytes(13000);
        ShadowTrafficStats.setTotalTxBytes(11500);
        int from = canvas().getTextHistoryCount();
        // Over 1.5 s, 3,000 bytes received gives 2,000 B/s, shown as "2.0 kB/s", and 1,500 bytes
        // sent gives "1.0 kB/s".
        idle(1500);
        assertEquals(Arrays.asList("Speed", "2.0 kB/s", "1.0 kB/s"), texts(from));
    }

    @Test
    public void cellularShowsTheOperatorAndGeneration() {
        // The operator name and the LTE network type are drawn together as one text, "Carrier 4G".
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(Arrays.asList("Carrier 4G"), drawn("CELLULAR_DRAWER"));
    }

    @Test
    public void alarmShowsTheTimeAndDateOfTheNextAlarm() {
        // The alarm is one day (86,400,000 ms) ahead. The expected strings use the device's own
        // time and date formats, so the check holds under any locale.
        long trigger = System.currentTimeMillis() + 86400000L;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(trigger, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        assertEquals(Arrays.asList("Alarm", DateFormat.getTimeFormat(app).format(trigger), DateFormat.getDateFormat(app).format(trigger)),
                drawn("ALARM_DRAWER"));
    }

    @Test
    public void calendarCountsTheEventsFromNowToTheEndOfTheDay() {
        // A one-element array lets the anonymous provider record the Uri that it was queried with.
        final Uri[] asked = new Uri[1];
        // A fake calendar provider whose query always returns two rows, whatever the range asked;
        // its other methods are inert stubs.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                asked[0] = uri;
                MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
                rows.addRow(new Object[]{1});
                rows.addRow(new Object[]{2});
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Taken before drawing, so the query's start time can be bounded between this and the time
        // after.
        long before = System.currentTimeMillis();
        assertEquals(Arrays.asList("Events", "2"), drawn("CALENDAR_DRAWER"));
        // Today at 23:59:59.999, the last millisecond the queried range must reach.
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);
        // The queried Uri ends with two path segments, the start and the end of the range in
        // milliseconds.
        List<String> range = asked[0].getPathSegments();
        long from = Long.parseLong(range.get(range.size() - 2));
        assertTrue(from >= before && from <= System.currentTimeMillis());
        assertEquals(endOfDay.getTimeInMillis(), Long.parseLong(range.get(range.size() - 1)));
    }
}
