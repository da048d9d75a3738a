/*
 * Builds a borderless, always-on-top dialog that shows a status line over a background image with
 * the progress bar below it; the user can drag it from any point. The constructor only creates the
 * label. show loads the image, builds and centers the dialog, and must run before the progress bar
 * or getDialog can be used.
 */
package com.renravan.hxupdate.gui;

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
	private BufferedImage frameBG = null;
	private AHZProgressBar progress = null; 
	private JLabel text = null;
	private JDialog dialog = null;
	

	public UpdateAppFrame(String text) {
		this.text = new JLabel(text);
	}

	public void show() {
		loadImage();
		invoke();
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
		dialog.setUndecorated(true);// 取消边框
		JLabel center = new JLabel(new ImageIcon(frameBG));
		center.setLayout(null);
		dialog.add(center);
		text.setFont(new Font("宋体", Font.BOLD, 16));
		text.setForeground(new Color(93, 93, 93));
		// The background label has no layout manager, so the text and the bar are placed only by
		// these absolute bounds.
		text.setBounds(15, 45, 310, 40);
		center.add(text);
		progress = new AHZProgressBar();
		progress.setBounds(0, 70, 335, 100);
		center.add(progress);
		dialog.pack();
	}

	/**
	 * 设置进度
	 * @param value
	 */
	public void setProgressValue(int value) {
		// Calls made before show are ignored, since the bar is only created there.
		if (progress == null) {
			return;
		}
		progress.setValue(value);
	}

	/**
	 * 设置更新文字
	 * 
	 * @param text
	 */
	public void setLabelText(String text) {
		// This works at any time, because the label is created in the constructor.
		this.text.setText(text);
	}

	private void loadImage() {
		try {
			this.frameBG = ImageIO.read(getClass().getResource("3.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class WindowDragListener extends MouseAdapter {
		private Point pressPoint = new Point();// 相当于一个容器， 点击的时候用于存储坐标位置。
		private Component c = null;
		
		public WindowDragListener(Component c) {
			this.c = c;
		}

		public void mousePressed(MouseEvent e) {
			pressPoint = e.getPoint();
		}

		public void mouseReleased(MouseEvent e) {
			pressPoint = new Point();// 点击坐标归位
		}

		/**
		 * Event points are relative to the dialog, which moves with each drag, so the press offset
		 * stays fixed and the window follows the cursor.
		 */
		public void mouseDragged(MouseEvent e) {
			Rectangle bounds = c.getBounds(); // 当前窗体的所有坐标值。
			c.setLocation(bounds.x + (e.getX() - pressPoint.x), bounds.y + (e.getY() - pressPoint.y));
		}
	}

	/**
	 * This is null until show has built the dialog.
	 */
	public JDialog getDialog() {
		return dialog;
	}
	
	public static void main(String[] args) throws InterruptedException {
		UpdateAppFrame frame = new UpdateAppFrame("共4个更新文件，正在更新第1个...");
		frame.show();
		frame.setProgressValue(10);
	}
	
}
