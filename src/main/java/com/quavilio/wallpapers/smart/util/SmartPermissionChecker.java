package com.quavilio.wallpapers.smart.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.karumi.dexter.PermissionToken;

/**
 * The dialogs of the runtime permission checks: the explanation after a refusal, and the rationale
 * that lets the user go on with the request or drop it. Plain framework dialogs, because not every
 * caller is an AppCompat activity.
 */
public class SmartPermissionChecker {

    private static final String TAG = "SmartPermissionChecker";

    public static void showDeniedDialog(Activity activity, String title, String text) {
        Log.d(TAG, "showDeniedDialog: " + title);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Dexter waits until the token is used: OK continues the request, Cancel or dismissing the
     * dialog cancels it (Dexter then reports the permission as denied).
     */
    public static void showPermissionRationale(Activity activity, final PermissionToken token, String title, String text) {
        Log.d(TAG, "showPermissionRationale: " + title);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continuePermissionRequest();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.cancelPermissionRequest();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
}
