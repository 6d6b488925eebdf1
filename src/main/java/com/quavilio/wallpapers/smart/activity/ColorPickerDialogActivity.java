/*
 * Shows a color picker with a shade slider. Accepting saves the chosen color under selected_color
 * and returns RESULT_OK; declining or pressing back closes the screen without saving.
 */
package com.quavilio.wallpapers.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

public class ColorPickerDialogActivity extends AppCompatActivity {
    private static final String TAG = "ColorPickerDialogActivity";

    @Bind(R.id.lobsterpicker)
    LobsterPicker lobsterPicker;
    @Bind(R.id.shadeslider)
    LobsterShadeSlider mShadeSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker_dialog);
        ButterKnife.bind(this);
        // The picker starts at the theme's primary color, while its history shows the last saved
        // choice, or Constants.DEFAULT_SELECTED_COLOR if none was saved.
        lobsterPicker.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

        lobsterPicker.setHistory(PreferencesUtil.getPrefs(this, "selected_color", Constants.DEFAULT_SELECTED_COLOR));
        // Adding the slider as a decorator ties its shades to the picker's current color.
        lobsterPicker.addDecorator(mShadeSlider);
    }

    @OnClick(R.id.acceptColorBtn)
    public void acceptColor() {
        // The color is saved before accept() finishes the activity, so the caller can read the new
        // pref when it gets RESULT_OK.
        PreferencesUtil.savePrefs(this, "selected_color", lobsterPicker.getColor());
        accept();
    }

    @OnClick(R.id.declineColorBtn)
    public void declineColor() {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back goes through dismiss, which sets RESULT_CANCELED explicitly in place of the default
        // back handling.
        dismiss();
    }

    public void accept() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void dismiss() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
