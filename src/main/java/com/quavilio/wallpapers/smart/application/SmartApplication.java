/*
 * Initializes the Dexter library with the application when the process starts.
 */
package com.quavilio.wallpapers.smart.application;

import android.app.Application;

import com.karumi.dexter.Dexter;

public class SmartApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        Dexter.initialize(this);
    }

}
