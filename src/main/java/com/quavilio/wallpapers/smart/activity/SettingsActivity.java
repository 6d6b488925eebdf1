/*
 * Provides the settings screen. The activity installs the toolbar as the action bar, logs an
 * analytics event on open, and offers an unlock-premium menu item that opens PurchaseActivity. The
 * nested SettingsFragment expects to run inside this activity. On each resume it enables the
 * Google Fit and double-tap preferences only for premium users. It also listens to the default
 * shared preferences: choosing the manual layout opens the system live-wallpaper preview, and
 * changes to the Fit link or the update time start GoogleFitDataService.
 */
package com.quavilio.wallpapers.smart.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.SmartWallpaperService;
import com.quavilio.wallpapers.smart.fit.service.GoogleFitDataService;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;

public class SettingsActivity extends AppCompatActivity {
	private static final String TAG = "SettingsActivity";

	/**
	 * Filled by ButterKnife.bind in onCreate, which must run before setupActionBar uses it.
	 */
	@Bind(R.id.toolbar)
	Toolbar mToolbar;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

		ButterKnife.bind(this);
		setupActionBar();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Passes the saved state as event parameters; it is null on first creation.
		mFirebaseAnalytics.logEvent("Settings open",savedInstanceState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu, this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_settings_actions, menu);
		MenuItem unclockPremiumMenu =  menu.findItem(R.id.action_unlock_premium);
		// Evaluated whenever the menu is created, so premium users never see the unlock item.
		unclockPremiumMenu.setVisible(!PremiumChecker.isPremium(this));
		return true;
	}


	private void setupActionBar() {
		setSupportActionBar(mToolbar);
		// getSupportActionBar is non-null here only because setSupportActionBar has just installed
		// the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void showPurchaseDialog(){
		PurchaseActivity.showPurchaseDialog(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is consumed and returns true; the unlock item opens the dialog but still returns
		// whatever the superclass reports.
		boolean goBack = false;
		switch (item.getItemId()){
			case android.R.id.home:
				finishAndbackToMainActivity();
				goBack = true;
				break;
			case R.id.action_unlock_premium:
				showPurchaseDialog();
		}
        return goBack || super.onOptionsItemSelected(item);

    }

	private void finishAndbackToMainActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAndbackToMainActivity();
	}

	/**
	 * Main settings fragment with Preferences
	 */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG = "SettingsFragment";
        /**
         * Set in onActivityCreated; the preference listener and showWallpaperPreview use it as
         * their Context.
         */
        private SettingsActivity settingsActivity;

        private Preference prefGoogleLogin;
        private Preference prefTapEnabled;
        private Preference prefDistanceUnit;
        private Preference prefGoogleUpdateTime;

        private Preference prefHideIndicators;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            settingsActivity = (SettingsActivity) getActivity();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_prefs);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Registered in onCreate and removed in onDestroy, so changes are heard for the
            // fragment's whole life, including while paused.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            // These keys must exist in settings_prefs, because onResume calls methods on the
            // results without a null check.
            prefGoogleLogin = findPreference("key_google_fit_loggedin");
            prefTapEnabled = findPreference("enabled_double_tap");
            prefDistanceUnit = findPreference("google_fit_distance_unit");
            prefGoogleUpdateTime = findPreference("google_fit_update_time");

            prefHideIndicators = findPreference("enabled_hide_indicators");
        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The summary follows the stored link flag, while premium status alone decides whether
            // the Fit and tap preferences can be used.
            boolean isLoggedIn = PreferencesUtil.getPrefs(getActivity(), "key_google_fit_loggedin", false);
            prefGoogleLogin.setSummary(isLoggedIn ? R.string.settings_google_fit_disconnect_summary : R.string.settings_google_fit_connect_summary);
            // Re-evaluated on every resume, so a purchase made meanwhile enables these preferences
            // on return.
            prefGoogleLogin.setEnabled(PremiumChecker.isPremium(getActivity()));
            prefTapEnabled.setEnabled(PremiumChecker.isPremium(getActivity()));

            prefDistanceUnit.setEnabled(PremiumChecker.isPremium(getActivity()));
            prefGoogleUpdateTime.setEnabled(PremiumChecker.isPremium(getActivity()));
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "onSharedPreferenceChanged() called with: " + "key = [" + key + "]");

            switch (key){
                case "selected_layout":
                    // An unset layout reads as "left_position"; only "manual_position" opens the
                    // preview.
                    String selectedLayout = sharedPreferences.getString(key, "left_position");
                    if (selectedLayout.equals("manual_position")){
                        showWallpaperPreview();
                    }
                    break;
                case "key_google_fit_loggedin":
	                boolean isLoggedIn = sharedPreferences.getBoolean(key, false);
                    if (isLoggedIn){
                        // When linked, the service's own static starter is used instead of the
                        // plain intent below.
                        GoogleFitDataService.startService(settingsActivity);
                        break;
                    }
                    // not logged in: falls through and starts the service directly
                case "google_fit_update_time":
	                // A change of update time, or an unlinked Fit state, starts the service with a
	                // plain intent.
	                settingsActivity.startService(new Intent(settingsActivity, GoogleFitDataService.class));
                    break;
            }
        }

        public void showWallpaperPreview() {
            // Opens the system's live-wallpaper change screen with this package's
            // SmartWallpaperService preselected.
            Intent showChangeLiveWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            showChangeLiveWallpaper.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(settingsActivity.getPackageName(),
                            SmartWallpaperService.class.getName()));
            // Any exception from startActivity, such as no app handling the action, is only
            // printed and the preference change stays as made.
            try {
                startActivity(showChangeLiveWallpaper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
