package com.quavilio.wallpapers.smart.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.WallpaperHost;
import com.quavilio.wallpapers.smart.activity.MainActivity;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.util.ComponentUtil;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The missed-calls and unread-SMS components, and the permission each phone component
 * asks for before it goes on the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    private static final String SMS = "android.permission.READ_SMS";
    private static final String CALLS = "android.permission.READ_CALL_LOG";

    /**
     * The device's call log and SMS store: one table each, read only with the permission, and
     * content://sms/inbox showing received messages only. Like the device's providers, a new call
     * notifies on the calls URI and a new message on its own URI.
     */
    public static class PhoneStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE call_log (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type INTEGER, read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean calls = "call_log".equals(uri.getAuthority());
            if (getContext().checkCallingOrSelfPermission(calls ? CALLS : SMS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission denial: " + uri);
            }
            if ("inbox".equals(uri.getLastPathSegment())) {
                selection = "type = ? AND (" + selection + ")";
                List<String> inbox = new ArrayList<>(Arrays.asList(args));
                inbox.add(0, String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX));
                args = inbox.toArray(new String[0]);
            }
            return db.query(uri.getAuthority(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, db.insert(uri.getAuthority(), null, values));
            getContext().getContentResolver().notifyChange("sms".equals(uri.getAuthority()) ? row : uri, null);
            return row;
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public String getType(Uri uri) {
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
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<PhoneStore> stores = new ArrayList<>();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(app);
        // The battery broadcast a device always has: the preview's battery reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        stores.add(Robolectric.setupContentProvider(PhoneStore.class, "call_log"));
        stores.add(Robolectric.setupContentProvider(PhoneStore.class, "sms"));
        // MainActivity loads presets: keep it on a closed local port.
        PreferencesUtil.savePrefs(app, "preset_server_url", "http://127.0.0.1:1/");
    }

    @After
    public void tearDown() {
        for (PhoneStore store : stores) {
            store.shutdown();
        }
    }

    // The wallpaper shows the counts and follows a new call and message.
    @Test
    public void wallpaperShowsMissedCallsAndUnreadSmsAndFollowsNewOnes() {
        shadowOf(app).grantPermissions(SMS, CALLS);
        call(CallLog.Calls.MISSED_TYPE, 1);
        call(CallLog.Calls.MISSED_TYPE, 1);
        sms(Telephony.Sms.MESSAGE_TYPE_INBOX, 0);
        store("MISSED_CALLS", "UNREAD_SMS");
        WallpaperService.Engine engine = WallpaperHost.start(false, 720, 1280);
        try {
            assertTrue(texts(WallpaperHost.canvas(engine)), texts(WallpaperHost.canvas(engine)).endsWith("|Missed calls|2|Unread SMS|1|"));
            call(CallLog.Calls.MISSED_TYPE, 1);
            sms(Telephony.Sms.MESSAGE_TYPE_INBOX, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertTrue(texts(WallpaperHost.canvas(engine)), texts(WallpaperHost.canvas(engine)).endsWith("|Missed calls|3|Unread SMS|2|"));
        } finally {
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        }
    }

    // With the permission granted, the chosen cell goes on the wallpaper.
    @Test
    public void grantedPermissionPutsTheComponentOnTheWallpaper() {
        shadowOf(app).grantPermissions(SMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(main, "UNREAD_SMS");
        dexter();
        assertTrue(stored().contains(new Component("UNREAD_SMS", 0)));
    }

    @Test
    public void onlyNewMissedCallsAndUnreadInboxMessagesCount() {
        shadowOf(app).grantPermissions(SMS, CALLS);
        call(CallLog.Calls.MISSED_TYPE, 1);
        call(CallLog.Calls.MISSED_TYPE, 0);
        call(CallLog.Calls.INCOMING_TYPE, 1);
        call(CallLog.Calls.REJECTED_TYPE, 1);
        sms(Telephony.Sms.MESSAGE_TYPE_INBOX, 0);
        sms(Telephony.Sms.MESSAGE_TYPE_INBOX, 1);
        sms(Telephony.Sms.MESSAGE_TYPE_SENT, 0);
        sms(Telephony.Sms.MESSAGE_TYPE_DRAFT, 0);
        store("MISSED_CALLS", "UNREAD_SMS");
        assertTrue(drawn(), drawn().endsWith("|Missed calls|1|Unread SMS|1|"));
    }

    // A permission taken back later: the providers refuse, the wallpaper keeps the last counts.
    @Test
    public void refusedProvidersKeepTheLastCounts() {
        shadowOf(app).grantPermissions(SMS, CALLS);
        call(CallLog.Calls.MISSED_TYPE, 1);
        sms(Telephony.Sms.MESSAGE_TYPE_INBOX, 0);
        store("MISSED_CALLS", "UNREAD_SMS");
        drawn();
        shadowOf(app).denyPermissions(SMS, CALLS);
        call(CallLog.Calls.MISSED_TYPE, 1);
        assertTrue(drawn(), drawn().endsWith("|Missed calls|1|Unread SMS|1|"));
    }

    // Each phone component asks for its own permission; a refusal explains and changes nothing.
    @Test
    public void refusedPermissionExplainsAndLeavesTheSetupUnchanged() {
        String[][] cases = {
                {"UNREAD_SMS", SMS, "SMS permission denied"},
                {"CALENDAR_DRAWER", "android.permission.READ_CALENDAR", "Calendar permission denied"},
                {"NETWORK_DRAWER", "android.permission.ACCESS_COARSE_LOCATION", "Location permission denied"},
                {"MISSED_CALLS", CALLS, "Call log permission denied"}};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Component> before = stored();
        for (String[] c : cases) {
            choose(main, c[0]);
            DexterActivity dexter = dexter();
            assertEquals(c[1], shadowOf(dexter).getLastRequestedPermission().requestedPermissions[0]);
            dexter.onRequestPermissionsResult(42, new String[]{c[1]}, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertEquals(before, stored());
        }
    }

    // The rationale: Cancel or back refuses (and a later request still runs), OK goes on asking.
    @Test
    public void rationaleDialogCancelsOrContinuesTheRequest() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALLS, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int way = 0; way < 3; way++) {
            choose(main, "MISSED_CALLS");
            DexterActivity dexter = dexter();
            AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Read call log", shadowOf(rationale).getTitle());
            if (way == 0) {
                rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (way == 1) {
                rationale.cancel();
            } else {
                rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(CALLS, shadowOf(dexter).getLastRequestedPermission().requestedPermissions[0]);
                shadowOf(app).grantPermissions(CALLS);
                dexter.onRequestPermissionsResult(42, new String[]{CALLS}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(way == 2, stored().contains(new Component("MISSED_CALLS", 0)));
            if (way < 2) {
                assertEquals("Call log permission denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            }
        }
    }

    private void call(int type, int isNew) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isNew);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void sms(int type, int read) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, read);
        app.getContentResolver().insert(type == Telephony.Sms.MESSAGE_TYPE_INBOX
                ? Telephony.Sms.Inbox.CONTENT_URI : Telephony.Sms.CONTENT_URI, values);
    }

    /** The wallpaper's setup: the background, then the given components. */
    private void store(String... types) {
        ConfigData configData = new ConfigData();
        configData.getDrawers().subList(1, configData.getDrawers().size()).clear();
        for (String type : types) {
            configData.getDrawers().add(new Component(type, 0));
        }
        PreferencesUtil.storeConfigData(app, configData);
    }

    private List<Component> stored() {
        return PreferencesUtil.getConfigData(app).getDrawers();
    }

    /** One frame of the stored setup, drawn as the wallpaper draws it when it becomes visible. */
    private String drawn() {
        SmartDrawer smartDrawer = new SmartDrawer(app);
        smartDrawer.setSurfaceSize(720, 1280);
        smartDrawer.onVisibilityChanged(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        smartDrawer.draw(canvas);
        smartDrawer.onDestroy();
        return texts(canvas);
    }

    private static String texts(Canvas canvas) {
        StringBuilder texts = new StringBuilder("|");
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    /** Clicks the component's cell in the grid, scrolled into view. */
    private static void choose(MainActivity main, String type) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.componentsRecyclerView);
        int position = ComponentUtil.getComponents().indexOf(new Component(type, 0));
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView.ViewHolder) grid.findViewHolderForAdapterPosition(position)).itemView
                .findViewById(R.id.componentImageView).performClick();
    }

    /** Opens the permission screen Dexter started, as the system would. */
    private DexterActivity dexter() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dexter;
    }
}
