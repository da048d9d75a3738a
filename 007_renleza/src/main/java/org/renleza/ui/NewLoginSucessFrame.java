/*
 * Shows a borderless, always-on-top daily-statistics popup 10 px from the bottom-right corner of
 * the screen. The constructor lays out a background image, a close button, five rows of styled
 * text holding the counts, and a details button, all with absolute bounds. Clicking the details
 * button calls `orderMsghander`, which either starts the `startupGLPT` path or sends "5," to the
 * process monitor. Dragging anywhere on the dialog moves it.
 */
package org.renleza.ui;

import renravan.compon.ButtonFactory;
import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.ProcessMonitor;

public class NewLoginSucessFrame extends JDialog
{

	private static final Dimension orderInfoFrameDim = new Dimension( 336 , 261 );

	/**
	 * Shared owner of every instance; its icon is set again by each constructor.
	 */
	static JFrame f = new JFrame();

	/**
	 * `setSize` must come first: every later `getWidth()`/`getHeight()` reads 336x261. For
	 * example, the close button lands at x=336-33=303 and the details button at (241, 226).
	 */
	public NewLoginSucessFrame(int todayCount, int orgCount, int rabking,
			int maxOrder, int wesdayCount)
	{

		super(f);
		f.setIconImage(new ImageIcon("flower/info/image/system/48.png")
				.getImage());
		final Rectangle rect = UIUtil.getScreenRect();

		this.setSize(orderInfoFrameDim);
		this.setLocation(rect.width - orderInfoFrameDim.width - 10, rect.height
				- orderInfoFrameDim.height - 10);

		JPanel panel = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{

				// Drawn at the image's own size before `super.paintComponent`. Because the panel
				// is non-opaque, super does not paint over it, and the children are drawn on top.
				ImageIcon icon = new ImageIcon("flower/info/image/main/ts.png");
				Image img = icon.getImage();
				g.drawImage(img, 0, 0, icon.getIconWidth(), icon
						.getIconHeight(), icon.getImageObserver());
				super.paintComponent(g);
			}

		};

		panel.setOpaque(false);
		// With a null layout, each child shows only where its `setBounds` places it.
		panel.setLayout(null);

		AbstractButton exitButton = ButtonFactory.newInstance().getButton(
				"exitFrame");
		exitButton.setBounds(getWidth() - 33, 0, 28, 28);
		panel.add(exitButton);

		// Three styles: black 12 pt for plain text, red 18 pt for the today and 7-day counts, and
		// red 14 pt for the ranking row and the top-order count.
		MutableAttributeSet black = new SimpleAttributeSet();
		StyleConstants.setForeground(black, Color.BLACK);
		StyleConstants.setFontSize(black, 12);

		MutableAttributeSet red = new SimpleAttributeSet();
		StyleConstants.setForeground(red, Color.RED);
		StyleConstants.setFontSize(red, 18);

		MutableAttributeSet red2 = new SimpleAttributeSet();
		StyleConstants.setForeground(red2, Color.RED);
		StyleConstants.setFontSize(red2, 14);

		JTextPane jtp = new JTextPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getGraphics2D(g);
				super.paintComponent(g);
			}

		};

		// Each segment is appended at `doc.getLength()`, so its style applies to just that piece
		// of text. A `BadLocationException` is printed, and the text inserted before it stays.
		Document doc = jtp.getDocument();
		try
		{
			doc.insertString(doc.getLength(), "今天是", black);
			doc.insertString(doc.getLength(), DateUtil.getDateYear() + "，您一共有 ", black);
			doc.insertString(doc.getLength(), String.valueOf(todayCount), red);
			doc.insertString(doc.getLength(), " 个订单！", black);
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		jtp.setDocument(doc);
		jtp.setEditable(false);
		jtp.setBounds(30, 72, getWidth() - 31, 28);
		jtp.setBorder(null);
		jtp.setOpaque(false);
		panel.add(jtp);

		JTextPane jtp1 = new JTextPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getGraphics2D(g);
				super.paintComponent(g);
			}

		};

		doc = jtp1.getDocument();
		try
		{
			doc.insertString(doc.getLength(), "最近 ", black);
			doc.insertString(doc.getLength(), "7", red);
			doc.insertString(doc.getLength(), " 天您一共有 ", black);
			doc.insertString(doc.getLength(), String.valueOf(wesdayCount), red);
			doc.insertString(doc.getLength(), " 个订单(截至昨晚23点59分)，",
					black);

		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		jtp1.setDocument(doc);
		jtp1.setEditable(false);
		jtp1.setBounds(30, 104, getWidth() - 31, 28);
		jtp1.setBorder(null);
		jtp1.setOpaque(false);
		panel.add(jtp1);

		JTextPane jtp2 = new JTextPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getGraphics2D(g);
				super.paintComponent(g);
			}

		};

		doc = jtp2.getDocument();
		try
		{
			doc.insertString(doc.getLength(), "在全国 ", black);
			doc.insertString(doc.getLength(), String.valueOf(orgCount), red2);
			doc.insertString(doc.getLength(), " 家同行花店中排行第 ", black);
			doc.insertString(doc.getLength(), String.valueOf(rabking), red2);
			doc.insertString(doc.getLength(), " 名， ", black);

		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		jtp2.setDocument(doc);
		jtp2.setEditable(false);
		jtp2.setBounds(30, 135, getWidth() - 31, 28);
		jtp2.setBorder(null);
		jtp2.setOpaque(false);
		panel.add(jtp2);

		JTextPane jtp3 = new JTextPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getGraphics2D(g);
				super.paintComponent(g);
			}

		};

		doc = jtp3.getDocument();
		try
		{
			doc.insertString(doc.getLength(), "订单最多的同行花店一共有 ", black);
			doc.insertString(doc.getLength(), String.valueOf(maxOrder), red2);
			doc.insertString(doc.getLength(), " 个订单，", black);

		}
		catch (BadLocationException e)
		{

			e.printStackTrace();
		}
		jtp3.setDocument(doc);
		jtp3.setEditable(false);
		jtp3.setBounds(30, 157, getWidth() - 31, 28);
		jtp3.setBorder(null);
		jtp3.setOpaque(false);
		panel.add(jtp3);

		JTextPane jtp4 = new JTextPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getGraphics2D(g);
				super.paintComponent(g);
			}

		};

		doc = jtp4.getDocument();
		try
		{
			doc.insertString(doc.getLength(), "请继续努力，再接再历，争取早日成为订单之王。 ", black);

		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		jtp4.setDocument(doc);
		jtp4.setEditable(false);
		jtp4.setBounds(30, 180, getWidth() - 31, 28);
		jtp4.setBorder(null);
		jtp4.setOpaque(false);
		panel.add(jtp4);

		final JButton button = new JButton();
		SwingUtil.buttonHandler(button);
		button.setIcon(new ImageIcon("flower/info/image/main/xq.png"));
		panel.add(button);
		button.setBounds(getWidth() - 95, getHeight() - 35, 84, 25);
		exitButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{

				NewLoginSucessFrame.this.dispose();
			}
		});

		// Rollover is done by swapping the icon on enter and exit, and the click is handled here
		// instead of through an action listener.
		button.addMouseListener(new MouseListener()
		{

			public void mouseReleased(MouseEvent e)
			{
			}

			public void mousePressed(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
				button.setIcon(new ImageIcon("flower/info/image/main/xq.png"));
			}

			public void mouseEntered(MouseEvent e)
			{
				button.setIcon(new ImageIcon("flower/info/image/main/xqb.png"));
			}

			public void mouseClicked(MouseEvent e)
			{
				orderMsghander();
			}
		});

		MouseAdapter mouseAdapter = new WindowDragListener();
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);

		add(panel);
		setUndecorated(true);
		setAlwaysOnTop(true);
		toFront();

	}

	/**
	 * `pressPoint` is where the press landed within the window. Each drag event moves the window
	 * by the pointer's offset from that point. Example: press at (40,20), window at (1000,500),
	 * drag event at (50,25) moves the window to (1010,505).
	 */
	private class WindowDragListener extends MouseAdapter
	{
		private Point pressPoint = new Point();

		public void mousePressed(MouseEvent e)
		{
			pressPoint = e.getPoint();
		}

		public void mouseReleased(MouseEvent e)
		{
			// Reset so that a drag without a fresh press measures from (0,0).
			pressPoint = new Point();
		}

		public void mouseDragged(MouseEvent e)
		{
			Rectangle r = NewLoginSucessFrame.this.getBounds();
			NewLoginSucessFrame.this.setLocation(r.x
					+ (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
		}

	}

	/**
	 * Builds and shows on the calling thread, with no hand-off to the event thread.
	 */
	public static void showMsgDialog(int todayCount, int orgCount, int rabking,
			int maxOrder, int wendayCount)
	{
		NewLoginSucessFrame n = new NewLoginSucessFrame(todayCount, orgCount,
				rabking, maxOrder, wendayCount);
		n.setVisible(true);
	}

	/**
	 * Unlike `NewInfoFrame.orderHandler`, this sends nothing when the status is STOP; it only
	 * calls `startupGLPT`.
	 */
	public void orderMsghander()
	{

		ProcessMonitor processMonitor = ProcessMonitor
				.getProcessMonitorTypeGUANLIPINGTAI();

		if (processMonitor.getStatus() == ProcessMonitor.ProcessStatus.STOP)
		{
				MainFrame.getMainFrame().startupGLPT();
		} else
		{
			processMonitor.sendMsg("5" + ",");
		}
	}

}
