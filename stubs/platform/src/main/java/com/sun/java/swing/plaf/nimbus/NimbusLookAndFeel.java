/*
 * Stand-in, not the project's own code: the old internal name of the Nimbus look and feel,
 * which the JDK no longer has. It is the JDK's javax.swing.plaf.nimbus.NimbusLookAndFeel
 * under that name.
 */
package com.sun.java.swing.plaf.nimbus;

public class NimbusLookAndFeel extends javax.swing.plaf.nimbus.NimbusLookAndFeel {
}
