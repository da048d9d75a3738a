/*
 * Builds a fixed-size decorated window with its own background image and minimise and close
 * buttons, like AdWindow. Its close button ends the whole process. The main method shows it with a
 * read-only text pane as content.
 */
package org.renleza.ui.ad;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class UpdateWindow extends AbstractWindow {

	private static final long serialVersionUID = -7054273190248760171L;

	public UpdateWindow() {
		super(new UpdateWindowDecorate());

		setResizable(false);
	}

	static class UpdateWindowDecorate extends AbstractWindowDecorate {

		private static final long serialVersionUID = -2498675873907816566L;

		public UpdateWindowDecorate() {
			setIconImage((new ImageIcon("flower/info/image/ad/2.png")).getImage());
		}

		@Override
		protected JComponent createBgComponent() {
			JLabel label = new JLabel(new ImageIcon("flower/info/image/ad/update.png"));
			label.setLayout(null);

			JButton min = new JButton();
			JButton exit = new JButton();
			min.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					setState(Frame.ICONIFIED);
				}
			});
			exit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					dispose();
					// Unlike AdWindow, closing terminates the JVM as well as disposing the frame.
					System.exit(0);
				}
			});

			handlrButton(exit, "flower/info/image/ad/3.png", "flower/info/image/ad/4.png", "flower/info/image/ad/5.png");
			handlrButton(min, "flower/info/image/ad/6.png", "flower/info/image/ad/7.png", "flower/info/image/ad/8.png");

			// Positions are 210 pixels left of AdWindow's, to fit the narrower background image.
			min.setBounds(347, 8, 15, 15);
			exit.setBounds(370, 5, 15, 15);

			label.add(min);
			label.add(exit);

			return label;
		}

		private void handlrButton(AbstractButton b, String icon, String pressedIcon, String rolloverIcon) {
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
			// Same insets as AdWindow, so the 410x251 outer size in main leaves a 406x185 text
			// area.
			return new Insets(38, 2, 28, 2);
		}
	}

	public static void main(String[] args) {
		// All Swing construction runs on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				UpdateWindow win = new UpdateWindow();
				win.setLayout(new BorderLayout());

				JTextPane area = new JTextPane();

				String text = "当更新出现问题时，有请按照如下方式解决：\n" +
						"一 联系客服QQ：10000001 , 10000002 \n" +
						"　更多客服请访问  http://www.vendor.example \n" +
						"二 手动下载离线更新包  \n" +
						"　地址：http://www.vendor.example/huaxunupdate.exe \n" +
						"三 重新下载最新版本花讯进行安装 \n" +
						"　地址：http://www.vendor.example/huaxun.exe";
				area.setText(text);

				// Read-only, so the message can be selected but not changed.
				area.setEditable(false);

				win.add(area);
				// Shown first so setVisible's alignment runs; setSize then gives the outer size
				// and triggers the listener to refit the dialog, and the window is finally centred
				// on screen.
				win.setVisible(true);
				win.setSize(410, 251);
				win.setLocationRelativeTo(null);
			}
		});
	}

}
