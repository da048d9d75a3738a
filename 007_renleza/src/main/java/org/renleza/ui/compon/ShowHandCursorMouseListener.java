/*
 * Mouse listener that shows the hand cursor over any component it is attached to and, on exit,
 * sets the cursor to null so that the component shows its parent's cursor again.
 */
package org.renleza.ui.compon;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ShowHandCursorMouseListener extends MouseAdapter {
    @Override
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() instanceof  Component) {
            ((Component) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }
    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof  Component) {
            ((Component) e.getSource()).setCursor(null);
        }
    }
}
