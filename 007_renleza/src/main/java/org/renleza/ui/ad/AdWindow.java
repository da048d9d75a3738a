/*
 * Shows a web page from a URL in a fixed-size decorated window. The nested decorate draws a
 * background image holding icon-only minimise and close buttons and sets the inset sizes; the
 * dialog holds the browser component. Closing disposes only the frame.
 */
package org.renleza.ui.ad;

import renravan.util.SwingUtil;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdic.web.BrComponent;

public class AdWindow extends AbstractWindow {

    private static final long serialVersionUID = 958108362221486866L;

    static {
        // Assigned once when the class loads, before this class creates any BrComponent.
        BrComponent.DESIGN_MODE = false;
    }

    public AdWindow(String url) {
        super(new AdWindowDecorate());

        add(new BrComponent(url));

        // Also clears the frame's resizable flag, so the edge resize drags stay inactive.
        setResizable(false);
    }

    public void setStatus(int status) {
        // Forwards to the frame, e.g. Frame.ICONIFIED minimises it.
        windowDecorate.setState(status);
    }

    static class AdWindowDecorate extends AbstractWindowDecorate {

        private static final long serialVersionUID = -2498675873907816566L;

        public AdWindowDecorate() {
            setIconImage(SwingUtil.getImage(new File("flower/info/image/ad/2.png")));
        }

        @Override
        protected JComponent createBgComponent() {
            JLabel label = new JLabel(new ImageIcon("flower/info/image/ad/9.png"));
            label.setLayout(null);

            JButton min = new JButton();
            JButton exit = new JButton();
            min.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Refers to the enclosing decorate frame, so the frame, not the dialog, is
                    // iconified.
                    setState(Frame.ICONIFIED);
                }
            });
            exit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            handlrButton(exit, "flower/info/image/ad/3.png", "flower/info/image/ad/4.png", "flower/info/image/ad/5.png");
            handlrButton(min, "flower/info/image/ad/6.png", "flower/info/image/ad/7.png", "flower/info/image/ad/8.png");

            // Absolute positions in the background label's pixels, which work because its layout
            // is null; they place both buttons near the image's top-right corner.
            min.setBounds(557, 8, 15, 15);
            exit.setBounds(580, 5, 15, 15);

            label.add(min);
            label.add(exit);

            return label;
        }

        private void handlrButton(AbstractButton b, String icon, String pressedIcon, String rolloverIcon) {
            // Strips border, fill and focus painting so only the three icons (normal, pressed,
            // hover) are drawn.
            b.setBorderPainted(false);
            b.setContentAreaFilled(false);
            b.setFocusPainted(false);
            b.setOpaque(false);
            b.setIcon(new ImageIcon(icon));
            b.setPressedIcon(new ImageIcon(pressedIcon));
            b.setRolloverIcon(new ImageIcon(rolloverIcon));
        }

        @Override
        protected Insets createDecorateInsets() {
            // A 38-pixel top strip for dragging and buttons, 28 at the bottom and 2 at each side.
            return new Insets(38, 2, 28, 2);
        }
    }
}
