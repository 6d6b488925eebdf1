/*
 * Robolectric tests of the settings screen and the purchase screen, plus the static helpers that
 * PickerDetailTest also uses. Screens are opened with open, which runs the full lifecycle and
 * drains the main looper, and every simulated click or tap is followed by another drain.
 * Preference rows are found in the PreferenceFragment's ListView by object identity and clicked
 * with tap; list preferences are then completed with choose, which clicks an entry in the dialog
 * that the tap opened. The assertions check the stored preferences, the activities and services
 * started on the application shadow, whether rows are enabled and whether the activity is
 * finishing.
 */
package com.quavilio.wallpapers.smart.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.SmartWallpaperService;
import com.quavilio.wallpapers.smart.activity.PurchaseActivity;
import com.quavilio.wallpapers.smart.activity.SettingsActivity;
import com.quavilio.wallpapers.smart.fit.service.GoogleFitDataService;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Rows that must be disabled while the user is unpaid and enabled once premium is stored; the
     * first is also the Fit login row whose summary is checked.
     */
    private static final String[] PREMIUM_KEYS = {"key_google_fit_loggedin", "enabled_double_tap",
            "google_fit_distance_unit", "google_fit_update_time"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsStoreTheLayoutTheWallpaperReLaysOutAndManualOpensTheChooser() {
        // A live SmartDrawer with a 1080 x 1920 surface exists before the layout is chosen, so
        // that choosing a layout can move its stored component positions.
        SmartDrawer wallpaper = new SmartDrawer(app);
        wallpaper.setSurfaceSize(1080, 1920);
        // x of the first portrait component (drawer_pos_0_0) under the default layout, the
        // baseline for the move checked below.
        float leftX = PreferencesUtil.getComponentPosition(app, "drawer_pos_0_0").posX;
        SettingsActivity settings = open(SettingsActivity.class).get();

        choose(settings, "selected_layout", "right_position");
        assertEquals("right_position", PreferencesUtil.getPrefs(app, "selected_layout", ""));
        // Choosing right_position must move that component more than 100 px to the right, and a
        // fixed layout starts no activity.
        assertTrue(PreferencesUtil.getComponentPosition(app, "drawer_pos_0_0").posX > leftX + 100);
        assertNull(shadowOf(app).getNextStartedActivity());

        choose(settings, "selected_layout", "manual_position");
        // Only manual_position opens the live wallpaper chooser, aimed at SmartWallpaperService so
        // that the user can drag components in its preview.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, SmartWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Releases the drawer created outside any screen.
        wallpaper.onDestroy();
    }

    @Test
    public void purchaseWithoutBillingExplainsAndStaysUnpaidAndDeclineCloses() {
        PurchaseActivity purchase = open(PurchaseActivity.class).get();
        // In this test environment the buy button shows an alert instead of a purchase; the
        // premium flag stays unset and the screen stays open.
        click(purchase.findViewById(R.id.buyPremiumBtn));
        assertEquals("Please, update Google Play Service!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(PremiumChecker.isPremium(app));
        assertFalse(purchase.isFinishing());

        // Only decline closes the screen, and it also leaves the user unpaid.
        click(purchase.findViewById(R.id.declinePurchaseBtn));
        assertTrue(purchase.isFinishing());
        assertFalse(PremiumChecker.isPremium(app));
    }

    @Test
    public void fitAndDoubleTapStayDisabledUntilPremiumAndThenAreStoredAndActedOn() {
        // The controller is kept so that the test can pause, resume and destroy this same screen.
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class);
        SettingsActivity settings = controller.get();
        for (String key : PREMIUM_KEYS) {
            assertFalse(key, pref(settings, key).isEnabled());
        }
        assertTrue(pref(settings, "selected_layout").isEnabled());
        // Tapping a disabled row must not toggle it, so the stored value stays false.
        tap(settings, "enabled_double_tap");
        assertFalse(PreferencesUtil.getPrefs(app, "enabled_double_tap", false));

        // A purchase and a Fit login made on other screens show when this one comes back.
        controller.pause();
        PremiumChecker.storePremium(app, true);
        PreferencesUtil.savePrefs(app, "key_google_fit_loggedin", true);
        // Saving the Fit login flag is enough to start GoogleFitDataService, even while the screen
        // is paused.
        assertEquals(new ComponentName(app, GoogleFitDataService.class),
                shadowOf(app).getNextStartedService().getComponent());
        // Resuming and then draining the looper lets the screen refresh its rows from the new
        // premium and login state.
        controller.resume();
        idle();
        for (String key : PREMIUM_KEYS) {
            assertTrue(key, pref(settings, key).isEnabled());
        }
        assertEquals(app.getString(R.string.settings_google_fit_disconnect_summary),
                pref(settings, "key_google_fit_loggedin").getSummary());
        tap(settings, "enabled_double_tap");
        assertTrue(PreferencesUtil.getPrefs(app, "enabled_double_tap", false));
        // Changing the update interval both stores "60" and starts the Fit service again.
        choose(settings, "google_fit_update_time", "60");
        assertEquals("60", PreferencesUtil.getPrefs(app, "google_fit_update_time", ""));
        assertEquals(new ComponentName(app, GoogleFitDataService.class),
                shadowOf(app).getNextStartedService().getComponent());
        // Once the screen is gone, its settings no longer act on changes.
        controller.pause().stop().destroy();
        // After destroy, a change to the same key must start no service, because the screen no
        // longer listens.
        PreferencesUtil.savePrefs(app, "google_fit_update_time", "30");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unlockEntryOpensPurchaseForUnpaidUsersAndIsHiddenForPremium() {
        SettingsActivity settings = open(SettingsActivity.class).get();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_unlock_premium).isVisible());
        // Fires the unlock menu item directly, as a menu click would; it starts PurchaseActivity
        // and leaves settings open.
        toolbar.getMenu().performIdentifierAction(R.id.action_unlock_premium, 0);
        assertEquals(new ComponentName(app, PurchaseActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(settings.isFinishing());

        PremiumChecker.storePremium(app, true);
        // A fresh screen opened after premium is stored must hide the unlock entry.
        toolbar = open(SettingsActivity.class).get().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_unlock_premium).isVisible());
    }

    @Test
    public void upAndBackCloseSettings() {
        SettingsActivity settings = open(SettingsActivity.class).get();
        up(settings.findViewById(R.id.toolbar));
        assertTrue(settings.isFinishing());
        settings = open(SettingsActivity.class).get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void billingAbsentSurvivesRecreationAndNeverUnlocks() {
        ActivityController<PurchaseActivity> controller = open(PurchaseActivity.class);
        // The purchase screen is recreated before use, and the buy button must still show its
        // dialog and never grant premium after teardown.
        controller.recreate();
        idle();
        click(controller.get().findViewById(R.id.buyPremiumBtn));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        controller.pause().stop().destroy();
        assertFalse(PremiumChecker.isPremium(app));
    }

    static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible; the drain that follows runs
        // work those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task queued on the main looper up to the current clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click, then the looper runs so ButterKnife's debouncing lets the next click through. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the navigation (up) button of the toolbar. */
    static void up(Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, taken to be the navigation button; if the
        // toolbar has no such child, nothing is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        // The settings rows live in the framework PreferenceFragment declared with id
        // settings_fragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static Preference pref(SettingsActivity settings, String key) {
        return fragment(settings).findPreference(key);
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(SettingsActivity settings, String key) {
        // Matches rows by identity (==) against the Preference object, then clicks them with a
        // null view and the row index as both position and id. A key with no row clicks nothing,
        // but the looper is still drained.
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == pref(settings, key)) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Taps a list preference's row, then the entry with this value in its dialog. */
    private static void choose(SettingsActivity settings, String key, String value) {
        tap(settings, key);
        // findIndexOfValue gives the entry's position in the dialog list, for example "60" in the
        // update-time entries. The dialog clicked is the latest one shown, which is the one the
        // tap just opened.
        int index = ((ListPreference) pref(settings, key)).findIndexOfValue(value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }
}
