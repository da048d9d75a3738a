/*
 * Builds an undecorated, always-on-top progress dialog: a label holding the background image
 * contains a status text label and an AHZProgressBar, both placed with absolute bounds. The
 * constructor only creates the text label; show loads the image, builds the dialog and displays it
 * centred. Until show has run, setProgressValue does nothing and getDialog returns null. The
 * dialog has no title bar, so WindowDragListener lets the user drag it by its body.
 */
package org.renleza.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class UpdateAppFrame {

    /**
     * 背景图
     */
    private BufferedImage frameBG = null;

    /**
     * 进度条
     */
    private AHZProgressBar progress = null;

    /**
     * 显示内容
     */
    private JLabel text = null;

    /**
     * 弹出显示框对象
     */
    private JDialog dialog = null;

    public UpdateAppFrame(String text) {
        this.text = new JLabel(text);
    }

    public void show() {
        loadImage();
        invoke();
        // Called after pack in invoke, so the size is known when the dialog is centred on the
        // screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    private void invoke() {
        dialog = new JDialog();
        dialog.setAlwaysOnTop(true);
        MouseAdapter listener = new WindowDragListener(dialog);
        dialog.addMouseListener(listener);
        dialog.addMouseMotionListener(listener);
        dialog.setLayout(new BorderLayout());
        dialog.setUndecorated(true);
        JLabel center = new JLabel(new ImageIcon(frameBG));
        // A null layout makes the setBounds calls below the only way the text and progress bar are
        // positioned.
        center.setLayout(null);
        dialog.add(center);

        text.setFont(new Font("宋体", Font.BOLD, 16));
        text.setForeground(new Color(93, 93, 93));
        text.setBounds(30, 45, 250, 40);
        center.add(text);

        progress = new AHZProgressBar();
        progress.setBounds(0, 70, 335, 100);
        center.add(progress);

        dialog.pack();
    }

    public void setProgressValue(int value) {
        if (progress == null) {
            return;
        }
        progress.setValue(value);
    }

    public void setLabelText(String text) {
        this.text.setText(text);
    }

    /**
     * 加载背景图
     */
    private void loadImage() {
        try {
            // The image is looked up next to this class in its package; on an IOException frameBG
            // stays null.
            frameBG = ImageIO.read(getClass().getResource("3.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class WindowDragListener extends MouseAdapter {

        private Point pressPoint = new Point();

        private Component c = null;

        public WindowDragListener(Component c) {
            this.c = c;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The pressed point is in dialog coordinates. Each drag moves the dialog by the
            // pointer's offset from that point, e.g. pressed at (10,5) and dragged to (14,8) moves
            // it by (4,3), so the grabbed point stays under the cursor.
            pressPoint = e.getPoint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            pressPoint = new Point();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Rectangle r = c.getBounds();
            c.setLocation(r.x + (e.getX() - pressPoint.x), r.y
                    + (e.getY() - pressPoint.y));
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Demo that shows the dialog, sets 10%, waits four seconds, then sets 50% and changes the
     * label.
     */
    public static void main(String[] args) throws InterruptedException {
        UpdateAppFrame frame = new UpdateAppFrame("hahaha");
        frame.show();
        frame.setProgressValue(10);
        Thread.sleep(4000);
        frame.setProgressValue(50);
        frame.setLabelText("xixixixi");
    }
}
