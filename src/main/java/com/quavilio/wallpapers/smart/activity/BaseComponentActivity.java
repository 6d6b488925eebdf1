/*
 * Gates component selection behind Android runtime permissions, using Dexter. Each of the four
 * check methods asks for one permission: SMS, calendar, coarse location or call log. On grant it
 * passes the component to the subclass's accept. On denial it shows a dialog, and when a rationale
 * is needed it shows a rationale dialog, each with permission-specific strings. Every check first
 * returns without doing anything when a Dexter request is already in progress, so overlapping
 * requests are never started.
 */
package com.quavilio.wallpapers.smart.activity;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.util.SmartPermissionChecker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

public abstract class BaseComponentActivity extends AppCompatActivity {
    private static final String TAG = "BaseComponentActivity";


    /**
     * Called by each check once its permission is granted; subclasses decide what selecting the
     * component means.
     */
    protected abstract void accept(Component component);

    /**
     * Asks for READ_SMS. The component reaches accept only from the granted callback, so on denial
     * it is dropped and the user sees a dialog instead.
     */
    protected void checkPermissionOrSelectUnreadSMSComponent(final Component component) {
        // While a request is ongoing, this call only logs; the tap is dropped, not queued.
        if (Dexter.isRequestOngoing()) {
            Log.d(TAG, "checkPermissionOrTakePic: isRequestOngoing");
            return;
        }
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                accept(component);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                SmartPermissionChecker.showDeniedDialog(BaseComponentActivity.this, getString(R.string.permissions_dialog_sms_title), getString(R.string.permissions_dialog_sms_desciption));
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // The token goes to the rationale dialog so the pending request can be continued
                // or cancelled from there.
                SmartPermissionChecker.showPermissionRationale(BaseComponentActivity.this, token, getString(R.string.permission_rationale_sms_title), getString(R.string.permission_rationale_sms_title_desc));
            }
        };

        // Manifest here is android.Manifest from the imports, not the app's own Manifest class.
        Dexter.checkPermission(new CompositePermissionListener(permissionListener),
                Manifest.permission.READ_SMS);
    }

    /**
     * Same flow as the SMS check, for READ_CALENDAR, with calendar dialog texts.
     */
    protected void checkPermissionOrSelectCalendarComponent(final Component component) {
        if (Dexter.isRequestOngoing()) {
            Log.d(TAG, "checkPermissionOrSelectCalendarComponent: isRequestOngoing");
            return;
        }
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                accept(component);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                SmartPermissionChecker.showDeniedDialog(BaseComponentActivity.this, getString(R.string.permissions_dialog_calendar_title), getString(R.string.permissions_dialog_calendar_desciption));
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                SmartPermissionChecker.showPermissionRationale(BaseComponentActivity.this, token, getString(R.string.permission_rationale_calendar_title), getString(R.string.permission_rationale_calendar_title_desc));
            }
        };

        Dexter.checkPermission(new CompositePermissionListener(permissionListener),
                Manifest.permission.READ_CALENDAR);
    }

    /**
     * Same flow, but the network component is gated on ACCESS_COARSE_LOCATION and uses the network
     * dialog texts.
     */
    protected void checkPermissionOrSelectNetworkComponent(final Component component) {
        if (Dexter.isRequestOngoing()) {
            Log.d(TAG, "checkPermissionOrSelectNetworkComponent: isRequestOngoing");
            return;
        }
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                accept(component);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                SmartPermissionChecker.showDeniedDialog(BaseComponentActivity.this, getString(R.string.permissions_dialog_network_title), getString(R.string.permissions_dialog_network_desciption));
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                SmartPermissionChecker.showPermissionRationale(BaseComponentActivity.this, token, getString(R.string.permission_rationale_network_title), getString(R.string.permission_rationale_network_title_desc));
            }
        };

        Dexter.checkPermission(new CompositePermissionListener(permissionListener),
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Same flow for READ_CALL_LOG, with missed-calls dialog texts.
     */
    protected void checkPermissionOrSelectMissedCallsComponent(final Component component) {
        if (Dexter.isRequestOngoing()) {
            Log.d(TAG, "checkPermissionOrTakePic: isRequestOngoing");
            return;
        }
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                accept(component);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                SmartPermissionChecker.showDeniedDialog(BaseComponentActivity.this, getString(R.string.permissions_dialog_missed_calls_title), getString(R.string.permissions_dialog_missed_calls_description));
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                SmartPermissionChecker.showPermissionRationale(BaseComponentActivity.this, token, getString(R.string.permission_rationale_call_title), getString(R.string.permission_rationale_missed_calls_title_desc));
            }
        };

        Dexter.checkPermission(new CompositePermissionListener(permissionListener),
                Manifest.permission.READ_CALL_LOG);
    }

}
