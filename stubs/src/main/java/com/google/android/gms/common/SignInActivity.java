/*
 * Stand-in for the Google account consent screen that resolves ConnectionResult.SIGN_IN_REQUIRED.
 * "Allow" signs the app in (flag "signed_in" of the SharedPreferences file "gms_stand_in") and
 * returns RESULT_OK; "Deny" returns RESULT_CANCELED. Fitness.ConfigApi.disableFit signs out.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its question and its Allow and Deny buttons in code, with no layout resource; only Allow
 * writes the sign-in flag, so Deny leaves an earlier sign-in in place.
 */
public class SignInActivity extends Activity {
    private static final String PREFS = "gms_stand_in";
    private static final String KEY_SIGNED_IN = "signed_in";

    public static boolean isSignedIn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
    }

    public static void setSignedIn(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText("Allow " + getApplicationInfo().loadLabel(getPackageManager()) + " to read your fitness history?");
        layout.addView(question);
        layout.addView(button("Allow", true));
        layout.addView(button("Deny", false));
        setContentView(layout);
    }

    private Button button(String text, final boolean allowed) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(allowed);
            }
        });
        return button;
    }

    public void answer(boolean allowed) {
        if (allowed) {
            setSignedIn(this, true);
        }
        setResult(allowed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
