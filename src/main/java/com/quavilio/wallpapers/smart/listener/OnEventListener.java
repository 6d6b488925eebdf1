/*
 * Callback that an implementer uses to ask for a redraw.
 */
package com.quavilio.wallpapers.smart.listener;

public interface OnEventListener {
    void requestDraw();
}
