/*
 * Abstract base that keeps a log tag supplied by a subclass for debug output; each subclass must
 * implement show.
 */
package com.quavilio.wallpapers.smart.fit;

import android.util.Log;

public abstract class Display {
    private String tag;

    protected Display(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    abstract public void show(String message);
}
