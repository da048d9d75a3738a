/*
 * Stand-in, not the project's own code: the Windows look and feel exists only in a Windows JDK.
 * Elsewhere this class is the JDK's cross-platform Metal look and feel under the Windows name,
 * so a caller that sets it (002 DiSanFang) compiles and runs.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;
}
