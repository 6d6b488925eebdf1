/*
 * A marker type with no fields; an instance carries nothing besides its class.
 */
package com.quavilio.wallpapers.smart.event;

public class OnStopDragEvent {

	public OnStopDragEvent() {
	}

}
