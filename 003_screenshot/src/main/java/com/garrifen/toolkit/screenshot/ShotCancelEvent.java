/*
 * Carries only the time of a cancelled shot, set once by the constructor.
 */
package com.garrifen.toolkit.screenshot;

public class ShotCancelEvent {

	private long when;

	public ShotCancelEvent(long when) {
		this.when = when;
	}

	public long getWhen() {
		return when;
	}

}
