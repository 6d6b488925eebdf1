package com.quavilio.wallpapers.smart.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.activity.ColorPickerDialogActivity;
import com.quavilio.wallpapers.smart.activity.MainActivity;
import com.quavilio.wallpapers.smart.activity.PurchaseActivity;
import com.quavilio.wallpapers.smart.activity.SettingsActivity;
import com.quavilio.wallpapers.smart.adapter.PresetCellAdapter;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.BitmapUtil;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;
import com.quavilio.wallpapers.smart.view.PreviewView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import presetserver.PresetServer;

/** The main screen, as MainActivity joins its parts, with the preset server on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final File DATA = new File("stubs/preset-server/data");
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private MainActivity main;
    private RecyclerView presets;
    private RecyclerView grid;
    private int photos;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(app);
        // The battery broadcast a device always has: the preview's battery reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        server = PresetServer.start(0, DATA);
        PreferencesUtil.savePrefs(app, "preset_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        presets = (RecyclerView) main.findViewById(R.id.presetsRecyclerView);
        grid = (RecyclerView) main.findViewById(R.id.componentsRecyclerView);
        waitFor(() -> presets.getAdapter().getItemCount() >= 6);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // The preview draws the setup's components; default, own photo, then the first page; the full grid; the menu.
    @Test
    public void mainScreenShowsPreviewPresetsGridAndOpensSettings() {
        String preview = preview();
        for (String label : new String[]{"50|%|Battery|", "|CPU|", "|RAM|", "|Storage|"}) {
            assertTrue(preview, preview.contains(label));
        }
        // The alarm reads its value on the drawers' check, which the preview runs before each frame.
        component(5).findViewById(R.id.componentImageView).performClick();
        assertTrue(preview(), preview().contains("|Alarm|"));
        // A preview made in code draws as well.
        assertTrue(preview(new PreviewView(main)).contains("|CPU|"));
        assertEquals("[default, photo, Ocean, Sunset, Forest, Night]", titles().toString());
        assertEquals(View.VISIBLE, preset(0).findViewById(R.id.selectedPresetFab).getVisibility());
        assertEquals(18, grid.getAdapter().getItemCount());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // An online preset's full image becomes the wallpaper file and the wallpaper is told; the default one comes back.
    @Test
    public void choosingAPresetMakesItsImageTheWallpaper() throws Exception {
        long told = PreferencesUtil.getPrefs(app, "wallpaper_changed", 0L);
        preset(2).findViewById(R.id.usePresetFab).performClick();
        waitFor(() -> "Ocean".equals(selected().title));
        assertArrayEquals(Files.readAllBytes(new File(DATA, "ocean.png").toPath()), Files.readAllBytes(wallpaper().toPath()));
        assertTrue(PreferencesUtil.getPrefs(app, "wallpaper_changed", 0L) > told);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, preset(2).findViewById(R.id.selectedPresetFab).getVisibility());
        assertEquals(View.VISIBLE, preset(0).findViewById(R.id.usePresetFab).getVisibility());
        preset(0).findViewById(R.id.usePresetFab).performClick();
        assertTrue(selected().mDefaultPreset);
        assertEquals(540, BitmapFactory.decodeFile(wallpaper().getPath()).getWidth());
        // The drawers made anew for a chosen preset, or for a battery put back on, read the level at once.
        assertTrue(preview(), preview().contains("50|%|Battery|"));
        component(0).findViewById(R.id.componentImageView).performClick();
        component(0).findViewById(R.id.componentImageView).performClick();
        assertTrue(preview(), preview().contains("50|%|Battery|"));
    }

    // After the storage permission, the picked image is saved and the own-photo cell offers it; using it makes it the wallpaper.
    @Test
    public void pickedPhotoBecomesTheOwnPhotoPreset() throws Exception {
        assertEquals(View.INVISIBLE, preset(1).findViewById(R.id.usePresetFab).getVisibility());
        pickPhoto(Activity.RESULT_OK, 1, 2, 3);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(BitmapUtil.getBackgroundFile(app, false).toPath()));
        preset(1).findViewById(R.id.usePresetFab).performClick();
        assertTrue(selected().placeHolder);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(wallpaper().toPath()));
        // The own-photo cell, recycled for an online preset, asks for no photo when tapped.
        RecyclerView.ViewHolder cell = presets.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) presets.getAdapter()).onBindViewHolder(cell, 2);
        shadowOf(app).clearNextStartedActivities();
        cell.itemView.findViewById(R.id.imageView).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // The grid in the chosen colour; a free component goes on and comes off; a locked one opens the purchase screen.
    @Test
    public void componentGoesOnAndOffAndALockedOneOpensPurchase() {
        View wifi = component(3);
        assertEquals(Constants.DEFAULT_SELECTED_COLOR, ((ColorDrawable) wifi.findViewById(R.id.componentImageView).getBackground()).getColor());
        assertEquals(View.GONE, wifi.findViewById(R.id.componentLockedImageView).getVisibility());
        wifi.findViewById(R.id.componentImageView).performClick();
        assertTrue(stored().contains(new Component("WIFI", 0)));
        wifi.findViewById(R.id.componentImageView).performClick();
        assertFalse(stored().contains(new Component("WIFI", 0)));
        View steps = component(11);
        assertEquals(View.VISIBLE, steps.findViewById(R.id.componentLockedImageView).getVisibility());
        steps.findViewById(R.id.componentImageView).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(stored().contains(new Component("STEPS", 0)));
    }

    // The colour picker, main screen's part: it is started for a result; on OK the grid and the preview take the saved colour.
    @Test
    public void pickedColourRetintsTheGridAndThePreview() {
        shadowOf(main).clickMenuItem(R.id.action_color);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickerDialogActivity.class.getName(), picker.getComponent().getClassName());
        PreferencesUtil.savePrefs(app, "selected_color", 0xff112233);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0xff112233, ((ColorDrawable) component(0).findViewById(R.id.componentImageView).getBackground()).getColor());
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.previewView).draw(canvas);
        assertEquals(0xff112233, shadowOf(canvas).getDrawnTextEvent(0).paint.getColor());
    }

    // Paging: page by page as the list scrolls, PresetServer.PAGE_SIZE at a time, only this app's category, no request past an empty page.
    @Test
    public void presetPagesFollowTheScrollAndStopAtTheEnd() throws Exception {
        presets.scrollToPosition(5);
        waitFor(() -> presets.getAdapter().getItemCount() == 8);
        assertEquals("[default, photo, Ocean, Sunset, Forest, Night, Sand, Berry]", titles().toString());
        presets.scrollToPosition(7);
        waitFor(() -> pages().size() == 3);
        Thread.sleep(300);
        preset(0);
        preset(7);
        assertEquals(8, presets.getAdapter().getItemCount());
        assertEquals("[loadPresets: page 0, loadPresets: page 1, loadPresets: page 2]", pages().toString());
    }

    // A failed download tells the user and leaves the wallpaper and the selection as they were.
    @Test
    public void failedPresetDownloadChangesNothing() throws Exception {
        byte[] before = Files.readAllBytes(wallpaper().toPath());
        server.stop(0);
        preset(2).findViewById(R.id.usePresetFab).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.preset_download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(selected().mDefaultPreset);
        assertArrayEquals(before, Files.readAllBytes(wallpaper().toPath()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, preset(2).findViewById(R.id.selectedPresetFab).getVisibility());
        assertEquals(View.VISIBLE, preset(2).findViewById(R.id.usePresetFab).getVisibility());
    }

    // Premium: the broadcast lifts the locks at once and a paid-for component goes on; taking off a gated one asks nothing.
    @Test
    public void premiumBroadcastUnlocksAndGatedComponentsComeOffWithoutAsking() {
        assertEquals(View.VISIBLE, component(11).findViewById(R.id.componentLockedImageView).getVisibility());
        PremiumChecker.storePremium(app, true);
        main.sendBroadcast(new Intent(PurchaseActivity.UPDATE_PREMIUM_FIELDS));
        ShadowLooper.idleMainLooper();
        View steps = component(11);
        assertEquals(View.GONE, steps.findViewById(R.id.componentLockedImageView).getVisibility());
        steps.findViewById(R.id.componentImageView).performClick();
        assertTrue(stored().contains(new Component("STEPS", 0)));
        assertNull(shadowOf(main).getNextStartedActivity());
        ConfigData configData = PreferencesUtil.getConfigData(app);
        configData.getDrawers().add(new Component("UNREAD_SMS", 0));
        PreferencesUtil.storeConfigData(app, configData);
        component(10).findViewById(R.id.componentImageView).performClick();
        assertFalse(stored().contains(new Component("UNREAD_SMS", 0)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Own photo: a refusal explains and picks nothing; a cancelled pick saves nothing; a new photo replaces the used one.
    @Test
    public void ownPhotoRefusalCancelAndReplacement() throws Exception {
        preset(1).findViewById(R.id.imageView).performClick();
        DexterActivity dexter = dexter();
        String permission = shadowOf(dexter).getLastRequestedPermission().requestedPermissions[0];
        dexter.onRequestPermissionsResult(42, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.permissions_dialog_storage_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }
        pickPhoto(Activity.RESULT_CANCELED, 1);
        assertFalse(BitmapUtil.getBackgroundFile(app, false).exists());
        assertEquals(View.INVISIBLE, preset(1).findViewById(R.id.usePresetFab).getVisibility());
        pickPhoto(Activity.RESULT_OK, 1, 2);
        preset(1).findViewById(R.id.usePresetFab).performClick();
        pickPhoto(Activity.RESULT_OK, 3);
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(wallpaper().toPath()));
    }

    /** Taps the own-photo cell, grants storage through Dexter and answers the gallery pick with these bytes. */
    private void pickPhoto(int resultCode, int... bytes) {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        preset(1).findViewById(R.id.imageView).performClick();
        dexter();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        Uri uri = Uri.parse("content://media/external/images/media/" + ++photos);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        shadowOf(main).receiveResult(pick, resultCode, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    private DexterActivity dexter() {
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return dexter;
    }

    private View preset(int position) {
        return cell(presets, position);
    }

    private View component(int position) {
        return cell(grid, position);
    }

    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < presets.getAdapter().getItemCount(); i++) {
            Preset preset = ((PresetCellAdapter) presets.getAdapter()).getItem(i);
            titles.add(preset.placeHolder ? "photo" : preset.mDefaultPreset ? "default" : preset.title);
        }
        return titles;
    }

    private static List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith("loadPresets")) {
                pages.add(item.msg);
            }
        }
        return pages;
    }

    private Preset selected() {
        return PreferencesUtil.getConfigData(app).getSelectedPreset();
    }

    private File wallpaper() {
        return BitmapUtil.getSelectedWallpaperFile(app, false);
    }

    private List<Component> stored() {
        return PreferencesUtil.getConfigData(app).getDrawers();
    }

    private String preview() {
        return preview(main.findViewById(R.id.previewView));
    }

    private static String preview(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return texts(canvas);
    }

    private static String texts(Canvas canvas) {
        StringBuilder texts = new StringBuilder("|");
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    /** Lets the preset server's answers (other threads) reach the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
