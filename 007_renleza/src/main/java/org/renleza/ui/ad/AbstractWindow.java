/*
 * Keeps a borderless content dialog glued inside a separate undecorated, see-through frame that
 * draws the window's background, edges and drag handles. The frame is the dialog's owner; a
 * listener on it resizes and moves the dialog whenever the frame changes, so the dialog always
 * fills the area inside the frame's decorate insets. Size, location, visibility, resizability,
 * title and icon setters on the dialog are mirrored onto the frame. Sizes passed to setSize are
 * outer sizes, and the dialog receives them minus the insets.
 */
package org.renleza.ui.ad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JDialog;

public abstract class AbstractWindow extends JDialog {

    private static final long serialVersionUID = -1813373546267784964L;

    /**
     * The decorating frame this dialog sits inside; it is the dialog's owner and the source of the
     * insets used for every size and position calculation.
     */
    protected AbstractWindowDecorate windowDecorate;

    public AbstractWindow(AbstractWindowDecorate windowDecorate) {
        // Passes the frame to JDialog as owner before the field below is set, so overridden
        // setters reached from the superclass constructor still see a null field.
        super(windowDecorate);

        this.windowDecorate = windowDecorate;

        windowInit();
    }

    protected void windowInit() {
        // Undecorated so the dialog has no title bar of its own; only the frame's drawn edges show
        // around it.
        setUndecorated(true);

        getContentPane().setBackground(Color.BLUE);

        initSizeLocationListener();
    }

    // 监听装饰的变化
    protected void initSizeLocationListener() {

        // Runs on every resize or move of the frame, including those made by WindowDrag and
        // WindowResizeDrag, which act on the frame and not on the dialog.
        ComponentListener decorateListener = new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                autoWindowResize();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                autoWindowMove();
            }
        };

        windowDecorate.addComponentListener(decorateListener);
    }

    // 让 window(即dialog)的大小随着 windowDecorate 的大小改变（减去装饰边框）
    private void autoWindowResize() {
        Rectangle d = windowDecorate.getBounds();
        Rectangle windowRect = getBounds();

        Insets decorateInsets = windowDecorate.getDecorateInsets();

        // Inner size is frame size minus the insets; with insets (38, 2, 28, 2) a 410x251 frame
        // gives a 406x185 dialog. The dialog's own position is kept unchanged.
        Dimension newDim = new Dimension(d.width - decorateInsets.left - decorateInsets.right, d.height
                        - decorateInsets.top - decorateInsets.bottom);

        // Calls super directly so the resize is not mirrored back to the frame.
        super.setBounds(windowRect.x, windowRect.y, newDim.width, newDim.height);
    }

    // 让 window(即dialog)的位置随着 windowDecorate 的位置改变（偏移装饰边框）
    private void autoWindowMove() {
        Point decoratePoint = windowDecorate.getLocation();
        Rectangle windowRect = getBounds();

        Insets decorateInsets = windowDecorate.getDecorateInsets();

        // Places the dialog's top-left corner just inside the frame's left and top edges, keeping
        // the dialog's current size.
        Point newPoint = new Point(decoratePoint.x + decorateInsets.left, decoratePoint.y + decorateInsets.top);

        super.setBounds(newPoint.x, newPoint.y, windowRect.width, windowRect.height);
    }

    @Override
    public void setResizable(boolean resizable) {
        super.setResizable(resizable);

        // Mirrored so that WindowResizeDrag, which checks the frame's resizable flag, enables or
        // blocks edge dragging to match.
        windowDecorate.setResizable(resizable);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);

        windowDecorate.setVisible(b);

        // Realigns once both are visible, since the frame may have been sized or moved while
        // hidden.
        autoWindowResize();
        autoWindowMove();
    }

    @Override
    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    @Override
    public void setSize(int width, int height) {
        Insets decorateInsets = windowDecorate.getDecorateInsets();

        // Treats the arguments as the outer size: the dialog gets them less the insets and the
        // frame gets them as given.
        Dimension newDim = new Dimension(width - decorateInsets.left - decorateInsets.right, height
                        - decorateInsets.top - decorateInsets.bottom);

        super.setSize(newDim.width, newDim.height);

        windowDecorate.setSize(width, height);
    }

    @Override
    public void setLocation(int x, int y) {

        // The field is null until the constructor assigns it, so calls before then fall to the
        // plain path. Otherwise the frame moves to (x, y) and the componentMoved listener realigns
        // the dialog once the frame reports its new location.
        if (windowDecorate != null) {
            Point decoratePoint = windowDecorate.getLocation();
            Insets decorateInsets = windowDecorate.getDecorateInsets();
            Point newPoint = new Point(decoratePoint.x + decorateInsets.left, decoratePoint.y + decorateInsets.top);

            windowDecorate.setLocation(x, y);
            super.setLocation(newPoint.x, newPoint.y);
        } else {
            super.setLocation(x, y);
        }
    }

    @Override
    public void setLocation(Point p) {
        setLocation(p.x, p.y);
    }

    @Override
    public void setIconImage(Image image) {
        super.setIconImage(image);

        windowDecorate.setIconImage(image);
    }

    @Override
    public synchronized void setIconImages(List<? extends Image> icons) {
        super.setIconImages(icons);

        windowDecorate.setIconImages(icons);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);

        windowDecorate.setTitle(title);
    }

    @Override
    @Deprecated
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    };

    @Override
    @Deprecated
    public void setBounds(Rectangle r) {
        super.setBounds(r);
    };
}
