/*
 * Declares one callback that switches the view to a page identified by its name.
 */
package com.garrifen.videoplayer.listener;

/**
 * turn page
 * 
 */
public interface Pageable {
	void turnTo(String name);
}
