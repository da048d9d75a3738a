/*
 * Builds a borderless note window with a gradient background, a title bar holding a close button,
 * a scrollable text pane, and a footer showing an advertisement title and a resize handle. The
 * constructor is private, and the only instance is created eagerly in a static field and reached
 * through getMainNotesWindows. setAdList stores a list and shows a random entry's title at once,
 * and a 30-second Swing timer repeats the pick. The close button calls UserAction.saveNotes and
 * then disposes the frame, and dragging the footer handle resizes the frame down to a 280 by 200
 * minimum.
 */
package org.renleza.ui.notes;

import renravan.compon.AHZScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.net.URI;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.renleza.bean.AdvertiseVo;
import org.renleza.control.send.UserAction;
import org.renleza.ui.chat.ExpressionTextPane;
import renravan.compon.window.function.WindowDrag;
import org.renleza.util.OpenBrowserUtil;

public class NotesWindow extends JFrame implements ActionListener {
	/**
	 * Created when the class loads, so the whole UI below is built at that point, not on first
	 * use.
	 */
	private static NotesWindow maFrame=new NotesWindow();
	private JPanel backgroundPane=new BackGroundImagePane();
	private List<AdvertiseVo> adList=null;
	private ExpressionTextPane text=new ExpressionTextPane();
	private JButton delNotesBtn=new JButton();
	private JButton dragBtn=new JButton();
	private JLabel adLabel=new JLabel();
	/**
	 * Remembers the click listener now on adLabel so the next pick can remove it; without it, each
	 * rotation would add another listener and one click would open every earlier ad's page.
	 */
	private MouseAdapter admouseAdapter=null;
	public static NotesWindow getMainNotesWindows(){
		return maFrame;
	}

	private NotesWindow(){
		this.setIconImage(new ImageIcon(
				"flower/info/image/notes/notesIcon.png").getImage());
		this.setUndecorated(true);
		this.setTitle("花讯便签");
		this.setUndecorated(true);
		this.setLayout(new BorderLayout());
		this.setSize(280, 265);
		text.setOpaque(false);
		text.setUrlRegex(false);
		text.setExpressionRegex(false);
		backgroundPane.setLayout(new BorderLayout());
		backgroundPane.add(createTitle(),BorderLayout.NORTH);
		backgroundPane.add(new AHZScrollPane(text));
		backgroundPane.add(createBottom(),BorderLayout.SOUTH);
		backgroundPane.setBorder(BorderFactory.createLineBorder(new Color(182, 185, 178)));
		this.add(backgroundPane);
		this.setLocationRelativeTo(null);
		initListener();
	}
	public String getText(){
		 return text.getText();
	}
	public void setText(String text){
		this.text.setText(text);
	}
	
	
	/**
	 * The list is kept by reference and an entry is shown immediately rather than waiting up to 30
	 * seconds for the timer.
	 */
	public void setAdList(List<AdvertiseVo> list) {
		this.adList = list;
		adLabelHandler();
	}

	private void initListener() {
		delNotesBtn.addActionListener(this);
		// Fires every 30000 ms on the event dispatch thread; the timer is not stored, so nothing
		// in this class stops it.
		new Timer(30*1000,new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				adLabelHandler();
			}
		}).start();
	}

	/**
	 * With a null or empty list, nothing changes: the label keeps its text and listener.
	 * Otherwise, with three ads nextInt(3) yields 0, 1 or 2, so the same ad may be picked twice in
	 * a row.
	 */
	private void adLabelHandler(){
		if (adList != null && !adList.isEmpty()) {
			Random random = new Random();
			// Final so the anonymous listener below can capture the chosen entry.
			final AdvertiseVo vo = adList.get(random.nextInt(adList.size()));
			adLabel.setText(vo.getTitle());
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					try {
						// A malformed URL or a failed open is swallowed, so the click simply does
						// nothing.
						OpenBrowserUtil.open(new URI(vo.getWeburl()));
					} catch (Exception e1) {
					}
				}
			};
			if (admouseAdapter != null) {
				adLabel.removeMouseListener(admouseAdapter);
			}
			admouseAdapter = mouseAdapter;
			adLabel.addMouseListener(mouseAdapter);
			adLabel.repaint();
		}
	}
	private JComponent createTitle() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel title = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		JPanel buttons=new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 4));
		panel.setOpaque(false);
		title.setOpaque(false);
		buttons.setOpaque(false);
		
		title.add(new JLabel(new ImageIcon("flower\\info\\image\\notes\\notestitle.png")));
		
		// Arguments go icon, pressed, rollover, so exit1 shows while pressed and exit2 on hover.
		handlrButton(delNotesBtn, "flower\\info\\image\\widows\\button\\exit.png", 
				"flower\\info\\image\\widows\\button\\exit1.png",
				"flower\\info\\image\\widows\\button\\exit2.png");
		
		buttons.add(delNotesBtn);
		
		panel.add(title,BorderLayout.WEST);
		panel.add(buttons, BorderLayout.EAST);
		panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				new Color(205, 220, 187)));
		// The title panel is handed to WindowDrag together with this frame.
		new WindowDrag(this, panel);
		return panel;
	}

	private void handlrButton(AbstractButton b, String icon, String pressedIcon,
			String rolloverIcon) {
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setOpaque(false);
		if (icon != null)
			b.setIcon(new ImageIcon(icon));
		if (pressedIcon != null)
			b.setPressedIcon(new ImageIcon(pressedIcon));
		if (rolloverIcon != null)
			b.setRolloverIcon(new ImageIcon(rolloverIcon));
		b.setBorder(BorderFactory.createEmptyBorder());

	}

	private JComponent createBottom() {
		JPanel panel = new JPanel(new BorderLayout());
		Box adPane = Box.createHorizontalBox();
		JPanel dragPane = new JPanel(new BorderLayout());

		adPane.setOpaque(false);
		panel.setOpaque(false);
		dragPane.setOpaque(false);

		adLabel.setFont(new Font("宋体", Font.PLAIN, 12));
		adLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		adLabel.setForeground(new Color(125, 130, 125));
		adLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		adPane.add(Box.createHorizontalStrut(8));
		// A zero-width strut that keeps the footer at least 28 pixels tall even when the ad label
		// is empty.
		adPane.add(Box.createVerticalStrut(28));
		adPane.add(new JLabel(new ImageIcon(
				"flower\\info\\image\\notes\\adIcon.png")));
		adPane.add(Box.createHorizontalStrut(5));
		adPane.add(adLabel);
		adPane.add(Box.createHorizontalGlue());

		dragBtn.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
		handlrButton(dragBtn,
					"flower\\info\\image\\notes\\dragIcon.png", null, null);
		dragPane.add(dragBtn, BorderLayout.SOUTH);

		panel.add(adPane);
		panel.add(dragPane, BorderLayout.EAST);

		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
				new Color(206, 216, 191)));

		// The handler registers itself on dragBtn in its constructor, so the returned object needs
		// no reference.
		new WindowResizeDrag(this, dragBtn);
		return panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if(source==delNotesBtn){
			// Called before dispose so the call runs while the frame and its text are still
			// intact.
			UserAction.saveNotes();
			this.dispose();
		}
	}
	/**
	 * Resizes the window from its bottom-right corner by mouse deltas measured in the handle
	 * button's own coordinates.
	 */
	private class WindowResizeDrag extends MouseAdapter{
		private Point pressPoint = new Point();
		private Window w;
		public WindowResizeDrag(Window w, Component c) {
			c.addMouseMotionListener(this);
			c.addMouseListener(this);
			this.w = w;
		}
		@Override
		public void mousePressed(MouseEvent e) {
			pressPoint = e.getPoint();
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			pressPoint = new Point();
		}
		@Override
		public void mouseDragged(MouseEvent e) {
			Rectangle r = w.getBounds();
			int x = -1;
			int y = -1;
			int width = -1;
			int height = -1;

			x = r.x;
			y = r.y;
			// Because the handle sits at the corner and moves as the window grows, each event's
			// point is relative to the already-moved button. For example, pressing at (5,5) on a
			// 280x265 window and dragging to (15,9) gives 290x269.
			width = r.width + e.getX() - pressPoint.x;
			height = r.height + e.getY() - pressPoint.y;
			// Clamps to 280x200; for example, a computed height of 180 becomes 200. x and y stay
			// fixed, so only the right and bottom edges move.
			if (width < 280) {
				width = 280;
			}
			if (height < 200) {
				height = 200;
			}
			w.setBounds(x, y, width, height);
		}
	}
	private class BackGroundImagePane extends JPanel{
		private Color startColor = new Color(225, 245, 209);
		private Color endColor = new Color(245, 251, 239);
		public BackGroundImagePane() {
			setOpaque(false);
		}
		@Override
		protected  void paintComponent(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			// Start and end share x = w/2, so the gradient runs top to bottom only.
			Point2D start = new Point2D.Float(w / 2, 0);
			Point2D end = new Point2D.Float(w / 2, h);
			float[] dist = { 0.0f, 1.0f }; 
			Color[] colors = { startColor, endColor };
			LinearGradientPaint p = new LinearGradientPaint(start, end, dist,
					colors);
			Graphics2D g2d = (Graphics2D) g;
			Paint oldPaint = g2d.getPaint(); 
			g2d.setPaint(p);
			g.fillRect(0, 0, w, h);
			// The old paint is restored before the superclass paint so later painting with g does
			// not inherit the gradient.
			g2d.setPaint(oldPaint);
			super.paintComponent(g);
		}
	}
}
