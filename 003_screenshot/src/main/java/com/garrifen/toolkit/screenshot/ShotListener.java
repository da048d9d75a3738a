/*
 * Callbacks that Screenshotter fires when a shot is cancelled or completed.
 */
package com.garrifen.toolkit.screenshot;

public interface ShotListener {

	void onShotCancel(ShotCancelEvent event);

	void onShotComplete(ShotCompleteEvent event);
}
