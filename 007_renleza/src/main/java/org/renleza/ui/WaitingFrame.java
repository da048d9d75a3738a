/*
 * A fixed-size loading window with no exit button, showing an icon, the account name and a
 * "Loading" label. A Swing timer cycles the label through one to three trailing dots every 300 ms.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.renleza.ui.util.UIUtil;

public class WaitingFrame extends AHZFrame {

	private static final long serialVersionUID = 2771926274757323556L;

	public WaitingFrame(String account) {
		// With the exit button hidden, the frame is only closed by code. Any close ends the
		// application.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(new Dimension(283, 623));
		SwingUtil.setWindowRight(this);
		setTitle("花讯 2012");
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		// Draws a white rounded rectangle at 0.9 opacity behind the components as the card they
		// sit on.
		getMainPanel().addFillShape(
				new RoundRectangle2D.Double(11, 8, 261, 552, 20, 20),
				Color.WHITE, 0.9f);
		setIconImage(new ImageIcon(
				"flower/info/image/system/48.png").getImage());
		maxButton.setVisible(false);
		initWaitingComponent(account);
		// The components added just above carry explicit bounds, which fits the null layout passed
		// here.
		setLayoutComponent(null);
		getExitButton().setVisible(false);
	}

	private void initWaitingComponent(String accountName) {
		JLabel icon = new JLabel(new ImageIcon(
				"flower/info/image/waiting/8.png"));
		icon.setBounds(100, 129, 83, 93);
		addComponent(icon);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		final JLabel account = new JLabel(accountName);
		account.setFont(new Font("微软雅黑", Font.BOLD, 13));
		panel.add(account);
		panel.setBounds(0, 227, 283, 25);
		addComponent(panel);
		final JLabel waiting = new JLabel("Loading");
		waiting.setBounds(110, 252, 60, 25);
		addComponent(waiting);
		
		Timer waitingTimer = new Timer(300, new ActionListener(){
			int i = 0;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The counter runs 0, 1, 2 and is reset when it reaches 3. The label therefore
				// repeats the one-, two- and three-dot forms every 900 ms.
				if(i>2){
					i = 0;
				}
				switch (i) {
				case 0:
					waiting.setText("Loading.");
					break;
				case 1:
					waiting.setText("Loading..");
					break;
				case 2:
					waiting.setText("Loading...");
					break;
				}
				i++;
			}
		});
		
		// Both handlers return at once, so closing events add no behaviour beyond the default
		// close operation.
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				return;
			}
			@Override
			public void windowClosed(WindowEvent e) {
				return;
			}
		});
		
		// Starts the animation as soon as the components exist. The first change comes 300 ms
		// later, so "Loading" shows without dots until then.
		waitingTimer.restart();
	}
}
