/*
 * An empty marker type with no fields or behaviour beyond its class.
 */
package com.quavilio.wallpapers.smart.event;

public class OnStartDragEvent {

	public OnStartDragEvent() {
	}
}
