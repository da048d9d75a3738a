/*
 * Carries the finished shot's image and its time, both set by the constructor. getImage returns
 * that same object, so the test can compare it by identity.
 */
package com.garrifen.toolkit.screenshot;

import java.awt.image.BufferedImage;

public class ShotCompleteEvent {

	private BufferedImage image;
	private long when;

	public ShotCompleteEvent(BufferedImage image, long when) {
		this.image = image;
		this.when = when;
	}

	public BufferedImage getImage() {
		return image;
	}

	public long getWhen() {
		return when;
	}

}
