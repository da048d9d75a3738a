/*
 * Shows a small download status dialog. It starts with a loading image and two hidden buttons: one
 * opens the downloaded file and one opens its folder. The buttons use the path and folder set
 * through the two setters, so those setters must be called before either button is clicked. All
 * content sits on a custom component that paints a white rounded rectangle behind it.
 */
package org.renleza.ui.user;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.renleza.ui.util.UIUtil;

/**
 * 文件下载提示框
 */

public class DownLoadFileFrame extends AHZDialog {

	public JButton openButton = null;
	public JButton direcButton = null;
	public JLabel labelImage = null;
	private BackGroundJCompent backCompent = null;
	public JLabel errorLabel = null;

	private String filePath = null;
	private String fileDirec = null;

	public DownLoadFileFrame() {
		setTitle("文件下载");
		setSize(200, 140);
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		setLayoutComponent(new BorderLayout());

		backCompent = new BackGroundJCompent();
		backCompent.setOpaque(false);
		addComponent(backCompent);
		// The 40-pixel vertical gap places the single centered row of loading image and buttons
		// well below the top of the white area.
		backCompent.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 40));

		labelImage = new JLabel(new ImageIcon("flower/info/image/mf/loading.gif"));
		openButton = new AHZTextButton("打开文件");
		direcButton = new AHZTextButton("打开目录");

		backCompent.add(labelImage);
		backCompent.add(openButton);
		backCompent.add(direcButton);

		// Both action buttons start hidden, leaving only the loading image visible.
		openButton.setVisible(false);
		direcButton.setVisible(false);

		openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If the file at filePath does not exist, the click does nothing and the dialog
				// stays open.
				File file = new File(filePath);
				if (!file.exists()) {
					return;
				}
				try {
					// Opens the file with the desktop's default application. An IOException is
					// only printed, and the dialog is disposed either way.
					Desktop.getDesktop().open(new File(filePath));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				dispose();
			}
		});

		direcButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Launches explorer on the folder's absolute path. The path is wrapped in
					// double quotes so folder names with spaces stay one argument.
					Runtime.getRuntime()
							.exec("explorer \"" + new File(fileDirec).getAbsolutePath() + "\"");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				dispose();
			}
		});
	}

	/**
	 * Each call adds another label to the row; the errorLabel field keeps only the most recent
	 * one.
	 */
	public void addErrorLabel(String msg) {
		errorLabel = new JLabel(msg);
		backCompent.add(errorLabel);
	}

	// 背景框
	private class BackGroundJCompent extends JComponent {
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Insets the rounded rectangle 7 px left and 10 px top and shrinks it by 15 and 20,
			// leaving roughly equal margins on every side.
			g2d.fillRoundRect(7, 10, getWidth() - 15, getHeight() - 20, 10, 10);
			SwingUtil.getTextGraphics2D(g2d);
			super.paintComponent(g);
		}
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileDirec(String fileDirec) {
		this.fileDirec = fileDirec;
	}
}
