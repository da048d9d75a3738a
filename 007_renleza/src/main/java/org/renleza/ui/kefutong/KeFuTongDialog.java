/*
 * Shows a document-modal dialog with a wrapping text area preset to msg and OK/cancel buttons, and
 * blocks until it closes. The button listener records which button was chosen in a per-call
 * KeFuTongDialog instance, then disposes the dialog. The edited text is returned only when the OK
 * button was used; otherwise the result is null.
 */
package org.renleza.ui.kefutong;

import renravan.compon.AHZScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class KeFuTongDialog {
	/**
	 * Set by the button listener and read after setVisible returns. A fresh instance per call
	 * keeps separate dialogs from sharing the flag.
	 */
	boolean isReturn = false;

	public static String showInputDialog(Component c, String title, String msg) {
		final KeFuTongDialog kftd = new KeFuTongDialog();

		// With a null component the dialog has no owner and is positioned relative to nothing.
		Window window = c == null ? null : SwingUtilities.windowForComponent(c);
		final JDialog dialog = new JDialog(window,
				Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setTitle(title);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		JTextArea textarea = new JTextArea(msg);
		textarea.setLineWrap(true);
		panel.add(new AHZScrollPane(textarea));
		JComponent controlBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 9,
				7));
		controlBar.setOpaque(false);

		final JButton enterButton = createControlButton("确定");
		controlBar.add(enterButton);
		final JButton cannelButton = createControlButton("取消");
		controlBar.add(cannelButton);

		ActionListener buttonListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == enterButton) {
					kftd.isReturn = true;
				} else if (e.getSource() == cannelButton) {
					kftd.isReturn = false;
				}

				dialog.dispose();
			}
		};

		enterButton.addActionListener(buttonListener);
		cannelButton.addActionListener(buttonListener);

		panel.add(controlBar, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		dialog.setSize(300, 200);
		dialog.setLocationRelativeTo(window);
		// Because the dialog is modal, this call blocks until a button disposes it or the user
		// closes the window. Closing the window leaves isReturn false.
		dialog.setVisible(true);

		// Needed when the window was closed from the title bar, since a JDialog by default only
		// hides on close.
		dialog.dispose();

		// The text is returned even if it was not changed. An empty text area gives an empty
		// string, not null.
		return kftd.isReturn ? textarea.getText() : null;
	}

	private static JButton createControlButton(String s) {
		JButton button = new JButton(s);
		button.setUI(new AHZ2ButtonUI());
		button.setFont(new Font("宋体", Font.BOLD, 12));
		return button;
	}

}
