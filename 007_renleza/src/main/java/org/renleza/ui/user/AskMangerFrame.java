/*
 * A single dialog lists user questions in meeting mode, one row per question, each with pass (通过)
 * and refuse (拒绝) links. getTextDataBox builds a row from a MessageVO but does not place it;
 * getDataBox exposes the vertical list panel the rows belong in. Passing a row shows the question
 * in the group chat window, sends it through SpecificMessageAction and removes the row. Refusing
 * only removes the row. getAskMangerFrame creates the dialog on its first call and returns that
 * same instance afterwards.
 */
package org.renleza.ui.user;

import renravan.compon.AHZDialog;
import renravan.compon.AHZScrollPane;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.ui.TradeGroupChatFrame;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.util.UIUtil;

/**
 * 开会模式下的用户提问管理窗口。列出用户提问内容，可以通过或拒绝每条提问。
 */
public class AskMangerFrame extends AHZDialog {

	/**
	 * Fixed dialog size, applied once in the constructor.
	 */
	private Dimension frameDimen = new Dimension(470, 650);

	/**
	 * Vertical list of question rows inside the scroll pane; each row's pass and refuse handlers
	 * remove that row from this panel.
	 */
	private JComponent dataBox = null;

	/* 设置字体 */
	private Font font = new Font("微软雅黑", Font.PLAIN, 12);

	/**
	 * Private so that getAskMangerFrame is the only place the dialog is created.
	 */
	private AskMangerFrame() {
		this.setSize(this.frameDimen);
		this.setAlwaysOnTop(true);
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png")
				.getImage());
		SwingUtil.setWindowCenter(this);
		this.getMinButton().setVisible(true);

		// Paints a white rounded card inset from the edges before the children; for a 400 by 600
		// component the card spans x 10 to 390 and y 7 to 587.
		JComponent mainCompent = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.fillRoundRect(10, 7, this.getWidth() - 20, this
						.getHeight() - 20, 10, 10);
				SwingUtil.getTextGraphics2D(g2d);
				super.paintComponent(g);
			}
		};
		mainCompent.setOpaque(false);
		mainCompent.setLayout(new BorderLayout(10, 10));

		JLabel label = new JLabel("用户所有提问列表：");
		label.setFont(font);
		LineJpanel line = new LineJpanel();
		line.setOpaque(false);

		Box topBox = Box.createVerticalBox();
		topBox.add(Box.createVerticalStrut(15));
		topBox.add(label);
		topBox.add(Box.createVerticalStrut(5));
		topBox.add(line);

		mainCompent.add(topBox, BorderLayout.NORTH);

		this.dataBox = new JPanel(new VerticalLayout());
		this.dataBox.setOpaque(false);
		AHZScrollPane scroll = new AHZScrollPane(this.dataBox);

		// The struts give the scroll pane a 15 px left margin, a 1 px right margin and a 5 px
		// bottom margin.
		mainCompent.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		mainCompent.add(scroll, BorderLayout.CENTER);
		mainCompent.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		mainCompent.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);

		this.setLayoutComponent(new BorderLayout());
		this.addComponent(mainCompent, BorderLayout.CENTER);
		this.setTitle("开会模式消息管理窗口");

	}

	/**
	 * Draws a separator image 10 px narrower than the panel, anchored at its top-left corner.
	 */
	private class LineJpanel extends JPanel {

		private static final long serialVersionUID = 2005018326492695908L;

		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(SwingUtil.getWBLineImageW(this.getWidth() - 10), 0, 0,
					AskMangerFrame.this);
			super.paintComponent(g);
		}
	}

	/**
	 * Draws a cyan dashed line (2 px on, 1 px off) across the row, dropping 2 px from left to
	 * right. It restores the saved stroke so super.paintComponent and later painting are not
	 * dashed.
	 */
	private class DottedJpanel extends JPanel {

		private static final long serialVersionUID = 7787351302362069015L;

		@Override
		protected void paintComponent(final Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			
			Stroke st = g2d.getStroke();
			Stroke bs = new BasicStroke(1, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_BEVEL, 0, new float[] { 2, 1 }, 0);
			g2d.setStroke(bs);
			g2d.setColor(Color.CYAN);
			g2d.drawLine(0, 0, this.getWidth(), 2);
			g2d.setStroke(st);
			super.paintComponent(g);
		}

	}

	/**
	 * Builds one row: a read-only text pane holding a header line, the pass and refuse links and
	 * the content, then a dotted separator. The handlers capture mvo and the row itself, so a
	 * click later acts on exactly this message and removes exactly this row.
	 */
	public JComponent getTextDataBox(final MessageVO mvo) {
		final JComponent compent = new JPanel(new VerticalLayout());
		compent.setOpaque(false);
		SimpleAttributeSet simpAttribute = new SimpleAttributeSet();

		// The new attribute set is discarded; the header is styled with the shared
		// UIUtil.MSG_MY_HEADER.
		simpAttribute = UIUtil.MSG_MY_HEADER;

		final ExpressionTextPane textPanel = new ExpressionTextPane() {

			private static final long serialVersionUID = -362606291137706913L;

			@Override
			protected void paintComponent(final Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		textPanel.setUrlRegex(true);
		textPanel.setOpaque(true);
		textPanel.setEditable(false);
		JLabel pass = new JLabel("通过");
		pass.setFont(this.font);
		pass.setCursor(new Cursor(Cursor.HAND_CURSOR));
		JLabel refuse = new JLabel("拒绝");
		refuse.setFont(this.font);
		refuse.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// The two links are embedded inside the text pane after the header, not laid out beside
		// it.
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(pass);
		labelBox.add(Box.createHorizontalStrut(10));
		labelBox.add(refuse);
		try {
			
			// Writes the shop name back into mvo, looked up by pkorg in Common.getLocal(), with a
			// fixed default name when there is no entry. The pass handler later reads this stored
			// name.
			mvo.setShopname(Common.getLocal().get(mvo.getPkorg()) != null ? Common
					.getLocal().get(mvo.getPkorg()).getShopname()
					: "示例鲜花铺");

			// The header starts with a newline only when the pane already holds text. The two
			// trailing tabs push the links to the right.
			textPanel.getStyledDocument().insertString(
					textPanel.getStyledDocument().getLength(),
					headString(textPanel) + mvo.getShopname() + " "// 追加消息头:店铺名称
							+ mvo.getRealname() + " " // 客服名称
							+ mvo.getDate() + "\t\t",// 消息发送时间
					simpAttribute);
			// Selects the last character, the second tab, because JTextPane.insertComponent
			// replaces the current selection; the link box therefore takes that tab's place.
			textPanel.select(textPanel.getStyledDocument().getLength() - 1,
					textPanel.getStyledDocument().getLength());

			textPanel.insertComponent(labelBox);

			// 追加消息内容
			textPanel.getStyledDocument().insertString(
					textPanel.getStyledDocument().getLength(),
					"\n" + mvo.getContent(), UIUtil.MSG_CONTENT);

		} catch (BadLocationException e) {
			// On a bad offset the trace is only printed, and the row is still returned with
			// whatever text was inserted.
			e.printStackTrace();
		}
		textPanel.setBackground(Color.WHITE);
		// Hover highlight for the row. The links also set the highlight on entry because moving
		// onto them counts as leaving the text pane.
		textPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(final MouseEvent event) {
				textPanel.setBackground(Color.WHITE);				
			}

			@Override
			public void mouseEntered(final MouseEvent event) {		
				textPanel.setBackground(new Color(243, 236, 220));
			}
		});

		pass.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent event) {			
				textPanel.setBackground(new Color(243, 236, 220));
			}

			// Order: show the question locally in the group chat window, send it to others, then
			// drop the row from the list.
			@Override
			public void mouseClicked(final MouseEvent event) {
				// 通过：把提问发到群聊并移除该条
				TradeGroupChatFrame.getGroupChatFrame().addChatMessage(
						mvo.getShopname() + " " + mvo.getRealname() + " "
								+ mvo.getDate(), mvo.getContent(),
						mvo.getPkorg(), false, mvo.getSimpleAttributeSet(),
						null);
				SpecificMessageAction.sendSpecificMessage(MsgFrom.TRADGROUP,
						MsgType.COMM, mvo.getPkorg(), mvo.getRealname(), mvo
								.getContent());
				// Removing between invalidate and validate makes the list lay out again; both
				// branches remove the same row.
				AskMangerFrame.this.dataBox.invalidate();
				if (AskMangerFrame.this.dataBox.getComponentCount() == 1) {
					AskMangerFrame.this.dataBox.remove(compent);
				} else {
					AskMangerFrame.this.dataBox.remove(compent);

				}
                AskMangerFrame.this.dataBox.validate();
                AskMangerFrame.this.repaint();
			}
		});
		refuse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent event) {
				textPanel.setBackground(new Color(243, 236, 220));
			}

			@Override
			public void mouseClicked(final MouseEvent event) {
				// Refusing sends nothing and only drops the row, repainting just the list panel.
				AskMangerFrame.this.dataBox.invalidate();
				if (AskMangerFrame.this.dataBox.getComponentCount() == 1) {
					AskMangerFrame.this.dataBox.remove(compent);
				} else {
					AskMangerFrame.this.dataBox.remove(compent);
				}
				AskMangerFrame.this.dataBox.validate();
				AskMangerFrame.this.dataBox.repaint();
			}
		});

		DottedJpanel myline = new DottedJpanel();
		myline.setOpaque(false);
		compent.add(textPanel);
		compent.add(Box.createVerticalStrut(5));
		compent.add(myline);
		return compent;
	}

	/**
	 * Returns a newline separator only when the pane already has text, so the first line does not
	 * start blank.
	 */
	private String headString(final ExpressionTextPane serachTextPanel) {
		return "".equals(serachTextPanel.getText()) ? "" : "\n";
	}

	public JComponent getDataBox() {
		return dataBox;
	}

	private static AskMangerFrame askMangerFrame = null;

	/**
	 * The first call creates the dialog; every later call returns that same instance.
	 */
	public static AskMangerFrame getAskMangerFrame() {
		if (askMangerFrame == null) {
			askMangerFrame = new AskMangerFrame();
		}
		return askMangerFrame;
	}
}
