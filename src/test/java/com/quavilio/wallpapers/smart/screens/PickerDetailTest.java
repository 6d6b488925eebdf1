/*
 * Robolectric tests of the colour picker dialog and the detail screen, reusing the open, click and
 * up helpers from SettingsScreensTest. Each picker test opens a picker with pick, sets its
 * LobsterPicker to a colour, then accepts, declines or presses back. It then checks the
 * "selected_color" preference, the activity's result code and that the activity is finishing. The
 * detail tests read the premium flag stored through PremiumChecker before the screen opens, check
 * whether the ad_view banner is visible or gone, and close the screen with up or back.
 */
package com.quavilio.wallpapers.smart.screens;

import static com.quavilio.wallpapers.smart.screens.SettingsScreensTest.click;
import static com.quavilio.wallpapers.smart.screens.SettingsScreensTest.open;
import static com.quavilio.wallpapers.smart.screens.SettingsScreensTest.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.activity.ColorPickerDialogActivity;
import com.quavilio.wallpapers.smart.activity.DetailActivity;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour picker and the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerDetailTest {
    /**
     * Application that every preference read, write and premium store in these tests uses as its
     * Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptStoresThePickedColourAndReturnsOk() {
        ColorPickerDialogActivity picker = pick(Color.RED);
        // The picker snaps to its own palette: what it shows is what is stored.
        int picked = ((LobsterPicker) picker.findViewById(R.id.lobsterpicker)).getColor();
        click(picker.findViewById(R.id.acceptColorBtn));
        // The default 0 is returned only if accept stored nothing, so a missing write fails unless
        // the picked colour itself were 0.
        assertEquals(picked, PreferencesUtil.getPrefs(app, "selected_color", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void declineAndBackReturnCanceledAndChangeNothing() {
        // Blue is stored first and differs from the red and green chosen below, so the final
        // assertion proves that neither cancel path wrote its colour.
        PreferencesUtil.savePrefs(app, "selected_color", Color.BLUE);
        ColorPickerDialogActivity declined = pick(Color.RED);
        click(declined.findViewById(R.id.declineColorBtn));
        ColorPickerDialogActivity back = pick(Color.GREEN);
        back.onBackPressed();
        // Decline and back are held to the same outcome: a cancelled result and a finishing
        // activity.
        for (ColorPickerDialogActivity picker : new ColorPickerDialogActivity[]{declined, back}) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertTrue(picker.isFinishing());
        }
        assertEquals(Color.BLUE, PreferencesUtil.getPrefs(app, "selected_color", 0));
    }

    @Test
    public void detailOpensWithToolbarAndBannerForUnpaidUsersAndUpCloses() {
        DetailActivity detail = open(DetailActivity.class).get();
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // The banner is expected for a user with no stored premium flag.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ad_view).getVisibility());
        up(toolbar);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bannerIsGoneForPremiumAndBackCloses() {
        // Premium is stored before the screen opens so that its setup already sees the paid state.
        PremiumChecker.storePremium(app, true);
        DetailActivity detail = open(DetailActivity.class).get();
        assertEquals(View.GONE, detail.findViewById(R.id.ad_view).getVisibility());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** Opens the picker and moves it to this colour. */
    private static ColorPickerDialogActivity pick(int colour) {
        // open runs the whole create-to-resume lifecycle and drains the main looper before the
        // colour is set.
        ColorPickerDialogActivity picker = open(ColorPickerDialogActivity.class).get();
        ((LobsterPicker) picker.findViewById(R.id.lobsterpicker)).setColor(colour);
        return picker;
    }
}
