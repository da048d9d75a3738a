/*
 * Stand-in, not the project's own code: the Windows look and feel's progress-bar UI, which the
 * JDK keeps only inside its Windows build. It is the JDK's BasicProgressBarUI under that name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicProgressBarUI;

public class WindowsProgressBarUI extends BasicProgressBarUI {
}
