package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.Window;

/**
 * Stand-in, not the project's own code: the JDK's old com.sun.awt.AWTUtilities is gone since
 * Java 9. Only the member the code calls is here, forwarding to java.awt.Window.
 */
public class AWTUtilities {

    /**
     * A non-opaque window gets a fully transparent background, so only what its components paint
     * shows. The window must be undecorated. Where the screen cannot show per-pixel translucency
     * the window stays opaque.
     */
    public static void setWindowOpaque(Window window, boolean isOpaque) {
        GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
        if (!device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
            return;
        }
        Color bg = window.getBackground();
        if (bg == null) {
            bg = Color.WHITE;
        }
        window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), isOpaque ? 255 : 0));
    }
}
