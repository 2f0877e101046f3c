/*
 * Event object holding one public, mutable selected flag that is set when it is constructed.
 */
package com.pelrevex.eventbus.events;

public final class PreviewSelectedEvent {

	public boolean selected;

	public PreviewSelectedEvent(boolean selected) {
		this.selected = selected;
	}
}
