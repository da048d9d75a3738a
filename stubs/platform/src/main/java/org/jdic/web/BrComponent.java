/*
 * Stand-in, not the project's own code: the embedded-browser component of an outside desktop
 * library that cannot be had. It shows the page at the given URL in the JDK's HTML view
 * (a read-only JEditorPane in a scroll pane), loaded off the event thread.
 */
package org.jdic.web;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class BrComponent extends JScrollPane {

    private static final long serialVersionUID = 1L;

    /** Whether the page may be edited; the caller sets it to false before making any component. */
    public static boolean DESIGN_MODE = true;

    public BrComponent(final String url) {
        final JEditorPane pane = new JEditorPane();
        pane.setContentType("text/html");
        pane.setEditable(DESIGN_MODE);
        setViewportView(pane);
        new Thread("BrComponent " + url) {
            public void run() {
                try {
                    pane.setPage(url);
                } catch (final IOException e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            pane.setText("<html><body>" + e + "</body></html>");
                        }
                    });
                }
            }
        }.start();
    }
}
