package com.quavilio.wallpapers.smart.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.util.Log;

import com.quavilio.wallpapers.smart.util.PreferencesUtil;

/**
 * Counts the new missed calls and the unread inbox messages and stores the counts under
 * "missed_calls" and "unread_sms", where MissedCallsDrawer and UnreadSMSDrawer read them.
 */
public class PhoneDataProvider {

    private static final String TAG = "PhoneDataProvider";

    private static PhoneDataProvider sInstance;

    public static synchronized PhoneDataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneDataProvider();
        }
        return sInstance;
    }

    private PhoneDataProvider() {
    }

    /**
     * Missed calls not yet seen by the user. Needs READ_CALL_LOG; without it the stored count is
     * left as it was.
     */
    public void checkCallsData(Context context) {
        int count = countRows(context, CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
        Log.d(TAG, "checkCallsData: " + count);
        if (count >= 0) {
            PreferencesUtil.savePrefs(context, "missed_calls", count);
        }
    }

    /**
     * Unread messages in the SMS inbox. Needs READ_SMS; without it the stored count is left as it
     * was.
     */
    public void checkSmsData(Context context) {
        int count = countRows(context, Telephony.Sms.Inbox.CONTENT_URI,
                Telephony.Sms.READ + " = ?", new String[]{"0"});
        Log.d(TAG, "checkSmsData: " + count);
        if (count >= 0) {
            PreferencesUtil.savePrefs(context, "unread_sms", count);
        }
    }

    /**
     * Rows matching the selection, or -1 when the provider cannot be read.
     */
    private int countRows(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection, selectionArgs, null);
            return cursor == null ? -1 : cursor.getCount();
        } catch (Exception ex) {
            Log.d(TAG, "countRows: " + uri + " " + ex);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
