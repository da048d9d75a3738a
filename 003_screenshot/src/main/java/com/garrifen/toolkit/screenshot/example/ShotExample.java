/*
 * Passes a null listener, so only the return value reports the outcome. The null check relies on
 * startShot returning once the shot is finished or cancelled.
 */
package com.garrifen.toolkit.screenshot.example;

import java.awt.image.BufferedImage;

import com.garrifen.toolkit.screenshot.Screenshotter;

/**
 * Example: opens the shot over the screen, then prints the size of the image it returns, or
 * that it was cancelled.
 */
public class ShotExample {

	public static void main(String[] args) {
		BufferedImage img = Screenshotter.startShot(null);
		if (img == null) {
			System.out.println("cancelled");
		} else {
			System.out.println(img.getWidth() + "x" + img.getHeight());
		}
		// The dialog's hidden shared owner frame would keep the AWT thread alive.
		System.exit(0);
	}

}
