/*
 * Turns mouse drags on chosen edge components into resizing of one window. Each component is
 * mapped to an edge; entering one checks whether the window is resizable and sets resize cursors
 * or clears them, and that flag also gates dragging. Press records the grab point, and each drag
 * recomputes the bounds from it and applies them only within the size limits.
 */
package org.renleza.ui.ad;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class WindowResizeDrag extends MouseAdapter {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    private Point pressPoint = new Point();
    private Window window;
    /**
     * Screen size captured once at construction, used as the upper size limit.
     */
    private Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
    private Dimension minSize = new Dimension(100, 35);
    /**
     * Last resizable state seen on mouse entry; it both selects the cursors and allows or blocks
     * dragging.
     */
    private boolean isEnabledCursor = false;

    private Map<Component, Integer> map = new HashMap<Component, Integer>();

    public WindowResizeDrag(Window window) {
        this.window = window;
    }
    
    public void setResizeComponent(Component c, int type) {

        if (c == null) {
            throw new NullPointerException("c is null");
        }

        if (type != LEFT && type != RIGHT && type != TOP && type != BOTTOM) {
            throw new IllegalArgumentException("type " + "错误");
        }

        map.put(c, type);
        c.addMouseListener(this);
        c.addMouseMotionListener(this);
    }
    
    private void setEnabledCursor(boolean b) {
        if (isEnabledCursor == b) {
            return;
        }
        isEnabledCursor = b;

        for (Map.Entry<Component, Integer> entry : map.entrySet()) {
            Integer type = entry.getValue();
            Component c = entry.getKey();

            Cursor cursor = null;
            
            // 不可调整大小时恢复默认光标
            if(!b) type = 5;
            
            switch (type) {
            case LEFT:
                cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
                break;
            case RIGHT:
                cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
                break;
            case TOP:
                cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
                break;
            case BOTTOM:
                cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
                break;
            }

            c.setCursor(cursor);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // In the edge component's own coordinates, which the drag deltas below are measured
        // against; release resets it to (0, 0).
        pressPoint = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pressPoint = new Point();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (window instanceof Frame) {
            setEnabledCursor(((Frame) window).isResizable());
        }
        else if(window instanceof Dialog) {
            setEnabledCursor(((Dialog) window).isResizable());
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {

        if (!isEnabledCursor) {
            return;
        }

        Object source = e.getSource();

        Integer resizeType = map.get(source);

        if (resizeType == null) {
            return;
        }

        Rectangle r = window.getBounds();

        int x = -1;
        int y = -1;
        int width = -1;
        int height = -1;

        switch (resizeType) {

        case LEFT:
            // The left edge moves with the window, so the offset from the grab point is the
            // change. Example: window at x=100, width=300, grabbed at 2, mouse at -8 gives x=90,
            // width=310.
            x = r.x + (e.getX() - pressPoint.x);
            y = r.y;
            width = r.width - e.getX() + pressPoint.x;
            height = r.height;
            break;
        case RIGHT:
            x = r.x;
            y = r.y;
            width = r.width + e.getX() - pressPoint.x;
            height = r.height;
            break;
        case TOP:
            x = r.x;
            y = r.y + (e.getY() - pressPoint.y);
            width = r.width;
            height = r.height - e.getY() + pressPoint.y;
            break;
        case BOTTOM:
            x = r.x;
            y = r.y;
            width = r.width;
            height = r.height + e.getY() - pressPoint.y;
            break;
        }

        // Rejects any change outside 100x35 to screen size, and the -1 check skips unmatched
        // types, so the window is left as it is.
        if (width <= maxSize.width && height <= maxSize.height && width >= minSize.width && height >= minSize.height) {
            if (x != -1 && y != -1 && width != -1 && height != -1) {
                window.setBounds(x, y, width, height);
            }
        }
    }
}
