/*
 * An empty marker type with no fields; only its class carries meaning.
 */
package com.quavilio.wallpapers.smart.event;

public class OnRequestDrawEvent {
    public OnRequestDrawEvent() {
    }
}
