/*
 * Shows a dialog that links the app to Google Fit. It keeps one GoogleApiClient with the history
 * and config APIs and the activity and location read scopes, and connects it while the activity is
 * visible. onCreate wires the buttons and builds a client that connects silently in onStart. The
 * activate button first asks for fine location through Dexter; once that is granted, it rebuilds
 * the client with sign-in allowed and connects. A resolvable failure then opens the sign-in
 * screen, whose outcome returns to onActivityResult. The "key_google_fit_loggedin" preference
 * records the link and decides which buttons onConnected shows.
 */
package com.quavilio.wallpapers.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.fit.service.GoogleFitDataService;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartPermissionChecker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Google fit activity activation dialog
 */
public class GoogleFitActivity extends Activity {

	private static final String TAG = "GoogleFitActivity";
	/**
	 * Bundle key under which onSaveInstanceState stores authInProgress, so a recreated activity
	 * does not launch a second sign-in screen.
	 */
	private static final String AUTH_PENDING = "auth_state_pending";

	/**
	 * Set just before the sign-in resolution is launched, and cleared when onActivityResult
	 * receives REQUEST_OAUTH or when launching throws.
	 */
	private boolean authInProgress = false;
	/**
	 * Replaced on every buildFitnessClient call; onStart, onStop, revokeAuth and the listeners all
	 * act on whichever instance is current.
	 */
	private GoogleApiClient mClient = null;

	private Button activateGoogleFitBtn;
	private TextView cancelGoogleFitTextView;

	private Button disconnectGoogleFitBtn;
	private Button historyDataBtn;

	private TextView googleFitTextView;
	/**
	 * Passed to startResolutionForResult and matched in onActivityResult to recognise the sign-in
	 * outcome.
	 */
	private static final int REQUEST_OAUTH = 1;
	/**
	 * Only onRequestPermissionsResult matches this code; a grant there rebuilds the client without
	 * allowing sign-in.
	 */
	private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_google_fit);
		// On recreation, restores whether a sign-in screen was already launched, so the failure
		// listener will not open another.
		if (savedInstanceState != null) {
			authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
		}

		activateGoogleFitBtn = findViewById(R.id.activateGoogleFitBtn);
		activateGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLocationPermissionOrAuthorize();
			}
		});

		disconnectGoogleFitBtn = findViewById(R.id.disconnectGoogleFitBtn);
		disconnectGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables Fit for the current client, clears the stored link that
				// SettingsFragment reads for its summary, and closes the dialog.
				revokeAuth();
				PreferencesUtil.savePrefs(GoogleFitActivity.this, "key_google_fit_loggedin", false);
				finish();
			}
		});

		cancelGoogleFitTextView = findViewById(R.id.disconnectGoogleFitTextView);
		cancelGoogleFitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		historyDataBtn = findViewById(R.id.button3);
		historyDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts GoogleFitDataService with a plain intent carrying no extras.
				startService(new Intent(GoogleFitActivity.this, GoogleFitDataService.class));
			}
		});
		googleFitTextView = findViewById(R.id.textViewConnect);
		// Authorization is off here, so the connect in onStart only succeeds for an already
		// authorized user; a resolvable failure is silently dropped.
		buildFitnessClient(false);
	}

	/**
	 * Each call disconnects and replaces mClient. The authorization flag decides whether a failure
	 * that has a resolution may open the sign-in screen.
	 */
	private void buildFitnessClient(final boolean authorization) {
		// The old client is disconnected before the field is overwritten, because nothing else
		// keeps a reference to it.
		if (mClient != null) {
			mClient.disconnect();
		}
		mClient = new GoogleApiClient.Builder(this).addApi(Fitness.HISTORY_API).addApi(Fitness.CONFIG_API).addScope(Fitness.SCOPE_ACTIVITY_READ)
				.addScope(Fitness.SCOPE_LOCATION_READ).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						Log.i(TAG, "Connected!!!");
						// Now you can make calls to the Fitness APIs.
						Toast.makeText(GoogleFitActivity.this, "Connected", Toast.LENGTH_SHORT).show();
						// A false flag means this connection is a new link: it stores true and
						// closes the dialog, so the visibility changes just before finish have no
						// lasting effect. A true flag means the dialog was reopened while linked:
						// it stays open with disconnect and the connected text shown. Example: the
						// first sign-in after granting location sees false, saves true and
						// finishes; reopening the dialog later sees true.
						boolean isLoggedIn = PreferencesUtil.getPrefs(GoogleFitActivity.this, "key_google_fit_loggedin", false);
						//dismiss dialog after connection
						if (!isLoggedIn) {
							disconnectGoogleFitBtn.setVisibility(View.INVISIBLE);
							activateGoogleFitBtn.setVisibility(View.VISIBLE);
							googleFitTextView.setVisibility(View.INVISIBLE);
							PreferencesUtil.savePrefs(GoogleFitActivity.this, "key_google_fit_loggedin", true);
							finish();
						} else {
							disconnectGoogleFitBtn.setVisibility(View.VISIBLE);
							activateGoogleFitBtn.setVisibility(View.INVISIBLE);
							googleFitTextView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onConnectionSuspended(int cause) {
						// Only logs the cause; the client is not reconnected here.
						if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
							Log.i(TAG, "Connection lost.  Cause: Network Lost.");
						} else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
							Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
						}
					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					// Called whenever the API client fails to connect.
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						Log.i(TAG, "Connection failed. Cause: " + result.toString());
						// With no resolution, Play services' own error dialog is shown with
						// request code 0, which onActivityResult does not handle.
						if (!result.hasResolution()) {
							// Show the localized error dialog
							GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), GoogleFitActivity.this, 0).show();
							return;
						}
						// The failure has a resolution. Resolve it.
						// Called typically when the app is not yet authorized, and an
						// authorization dialog is displayed to the user.
						if (!authorization) {
							/* This connection was started not for resolving any of Google Fit
							* errors, simply don't bother resolving it (opening the sign in
							* intent). User should expect that authorization wont' be performed.
							* */
							return;
						}
						// The flag is set before launching, so further failure callbacks while
						// sign-in is open do nothing; it is reset on exception so a later attempt
						// can try again.
						if (!authInProgress) {
							try {
								Log.i(TAG, "Attempting to resolve failed connection");
								authInProgress = true;
								result.startResolutionForResult(GoogleFitActivity.this, REQUEST_OAUTH);
							} catch (IntentSender.SendIntentException e) {
								Log.e(TAG, "Exception while starting resolution activity", e);
								authInProgress = false;
							}
						}
					}
				}).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "Connecting...");
		// Runs each time the activity becomes visible; with the client built in onCreate, an
		// unauthorized user gets no sign-in screen.
		mClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a connected client is disconnected here.
		if (mClient.isConnected()) {
			mClient.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_OAUTH) {
			// Cleared whatever the outcome, so a new resolvable failure may launch sign-in again.
			authInProgress = false;
			if (resultCode == Activity.RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				Toast.makeText(this, R.string.google_fit_authorized, Toast.LENGTH_SHORT).show();
				// Connects only if the client is idle; success reaches onConnected, which stores
				// the link and closes the dialog.
				if (!mClient.isConnecting() && !mClient.isConnected()) {
					mClient.connect();
				}
			} else {
				Toast.makeText(this, R.string.google_fit_not_authorized, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void revokeAuth() {
		// disableFit returns a pending result that is not awaited, so the caller goes on at once
		// to clear the flag and finish.
		Fitness.ConfigApi.disableFit(mClient);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(AUTH_PENDING, authInProgress);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.i(TAG, "onRequestPermissionResult");

		if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
			// An empty result array means the request was interrupted. Only a grant rebuilds the
			// client, with authorization off, so no sign-in screen opens from here.
			if (grantResults.length <= 0) {
				Log.i(TAG, "User interaction was cancelled.");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				buildFitnessClient(false);
			}

		}
	}

	protected void checkLocationPermissionOrAuthorize() {
		// While a Dexter request is already in flight, the click is only logged and ignored.
		if (Dexter.isRequestOngoing()) {
			Log.d(TAG, "checkPermissionOrTakePic: isRequestOngoing");
		} else {

			PermissionListener permissionListener = new PermissionListener() {
				@Override
				public void onPermissionGranted(PermissionGrantedResponse response) {
					// Replaces the client from onCreate with one that may open sign-in, then
					// connects immediately rather than waiting for onStart.
					buildFitnessClient(true);
					mClient.connect();
				}

				@Override
				public void onPermissionDenied(PermissionDeniedResponse response) {
					SmartPermissionChecker.showDeniedDialog(GoogleFitActivity.this, getString(R.string.permissions_dialog_google_fit_location_title), getString(R.string.permissions_dialog_google_fit_location_desciption));
				}

				@Override
				public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
					SmartPermissionChecker.showPermissionRationale(GoogleFitActivity.this, token, getString(R.string.permission_rationale_google_fit_location_title), getString(R.string.permission_rationale_google_fit_location_desc));
				}
			};
			// Asks for the single fine-location permission; the listener is wrapped in a
			// CompositePermissionListener before being handed to Dexter.
			Dexter.checkPermission(new CompositePermissionListener(permissionListener), android.Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}
}
