/*
 * Callback whose handler method receives only a from string.
 */
package org.renleza.ui.itf;

public interface VisitorMessageListen {
	void handler(String from);
}
