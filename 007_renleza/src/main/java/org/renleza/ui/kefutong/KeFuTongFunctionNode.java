/*
 * Left-aligned list button that shows a label and holds a text loaded from
 * KeFuTongFunctionNodeList.properties under its key. A single right click opens KeFuTongDialog to
 * edit that text. When the edit is confirmed, the new text is written back to the shared
 * properties and saved at once, and getFunctionText returns it from then on.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class KeFuTongFunctionNode extends JButton implements MouseListener {
	private static final long serialVersionUID = -1193044912913321851L;
	private String functionText = "";
	private String key;

	public KeFuTongFunctionNode(String s, String key) {
		SwingUtil.handlrButton(this);
		setFont(new Font("宋体", Font.PLAIN, 12));
		setHorizontalAlignment(JButton.LEFT);
		setText(s);
		this.key = key;
		// Properties.getProperty returns null for a missing key, so functionText can be null
		// despite its empty-string initializer.
		functionText = KeFuTongFunctionNodeList.properties
				.getProperty(key);
		setToolTipText(s);
		setIcon(new ImageIcon(createPointImage()));
		setIconTextGap(8);
		setMargin(new Insets(5, 17, 0, 0));
		addMouseListener(this);
	}

	private BufferedImage createPointImage() {
		// The icon is a 7x1 image with gray pixels at x 0, 2, 4 and 6, forming a small dotted
		// leader before the text.
		BufferedImage image = new BufferedImage(7, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.GRAY);
		for (int i = 0; i < 7; i += 2) {
			g2d.drawLine(i, 0, i, 0);
		}
		g2d.dispose();

		return image;
	}

	public String getFunctionText() {
		return functionText;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a single right click edits the text. Left clicks go to the button's normal action
		// listeners.
		if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e)) {
			String s = KeFuTongDialog.showInputDialog(this, "请输入信息",
					functionText);
			// A null result means the dialog was cancelled or closed, so nothing is stored.
			if (s != null) {
				functionText = s;
				KeFuTongFunctionNodeList.properties.setProperty(key,
						functionText);
				// The property is set before save is called, so the file that is written contains
				// the new value.
				KeFuTongFunctionNodeList.save();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
