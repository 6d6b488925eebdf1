/*
 * Declares hit-testing and tap handling for a component at touch coordinates.
 */
package com.quavilio.wallpapers.smart.component;

public interface TapActionInterface {
    boolean isTapped(float x, float y);
    void onTap(float x, float y);
}
