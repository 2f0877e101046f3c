/*
 * Event object holding one public, mutable connected flag that is set when it is constructed.
 */
package com.pelrevex.eventbus.events;

public final class MessageCenterConnectionEvent {

	public boolean connected;

	public MessageCenterConnectionEvent(boolean connected) {
		this.connected = connected;
	}
}
