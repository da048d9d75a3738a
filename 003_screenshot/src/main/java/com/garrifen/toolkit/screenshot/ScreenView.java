/*
 * Shows the captured screen under a translucent dark overlay, lets the user drag out a selection
 * with the left mouse button, and places a toolbar next to the finished selection. MouseHandler
 * moves the shared state field from nocreated to creating to created and back. setState stores the
 * state and calls doLayout, which runs layout() to place or hide the toolbar. paintComponent reads
 * the same state to decide whether to cut the selection out of the overlay. Toolbar toggles set
 * the viewfinder's edit type through the button group, and plain buttons reach the viewfinder
 * through ToolButtonHandler.
 */
package com.garrifen.toolkit.screenshot;

import com.garrifen.toolkit.screenshot.Viewfinder.CreateState;
import com.garrifen.toolkit.screenshot.Viewfinder.EditType;
import com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ScreenView extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays at (0,0,0,0); setState(nocreated) gives these bounds to the viewfinder to collapse the
	 * old selection.
	 */
	Rectangle rect = new Rectangle();
	Viewfinder.CreateState state = Viewfinder.CreateState.nocreated;
	Viewfinder viewfinder;
	Screenshotter screenshotter;
	JToolBar toolBar = new JToolBar();
	ButtonGroup buttonGroup;
	public ScreenView(Screenshotter screenshotter) {
		this.screenshotter = screenshotter;
		setLayout(null);
		viewfinder = new Viewfinder(screenshotter);
		// Clicking the already selected tool clears the group and sets noedit, so no tool is
		// active. Any other call parses the model's action command with EditType.valueOf, so
		// grouped buttons need commands that are EditType names.
		buttonGroup = new ButtonGroup() {
			public void setSelected(ButtonModel m, boolean b) {
				if (m == getSelection() && !b) {
					clearSelection();
					viewfinder.setEditType(EditType.noedit);
				} else {
					super.setSelected(m, b);
					Viewfinder.EditType editType = EditType.valueOf(m
							.getActionCommand());
					viewfinder.setEditType(editType);
				}
			}
		};
		// Components take their UI delegate when they are created, so Nimbus is installed only
		// while the toolbar and its buttons are built and the previous look and feel is restored
		// afterwards.
		LookAndFeel laf = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(new NimbusLookAndFeel());
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Toggle buttons join buttonGroup; their action commands are EditType names, and
		// ToolButtonHandler ignores them.
		toolBar.add(createToolButton("09.png", Viewfinder.EditType.drawLine
				.name(), true));
		toolBar.add(createToolButton("10.png", Viewfinder.EditType.drawRect
				.name(), true));
		toolBar.add(createToolButton("11.png", Viewfinder.EditType.drawText
				.name(), true));
		toolBar.addSeparator();
		toolBar.add(createToolButton("12.png", "undo"));
		toolBar.addSeparator();
		toolBar.add(createToolButton("13.png", "exit"));
		toolBar.add(createToolButton("14.png", "complete"));
		toolBar.setOpaque(true);
		try {
			UIManager.setLookAndFeel(laf);
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

		// One handler serves both press/release/click and drag events.
		MouseHandler mh = new MouseHandler();
		addMouseListener(mh);
		addMouseMotionListener(mh);
		add(viewfinder);
		add(toolBar);
	}

	/**
	 * Called through doLayout because the panel has no layout manager. The toolbar goes on the
	 * side of the selection that faces the screen centre. Example: screen 1920x1080, selection at
	 * (1200,700) sized 400x200, toolbar 250x30; the centre (1400,800) is right and low, so
	 * tbx=1200+400-250=1350 and tby=700-30-5=665.
	 */
	@Override
	public void layout() {
		if (state == CreateState.created) {
			Rectangle vfBounds = viewfinder.getBounds();
			Dimension tbPres = toolBar.getPreferredSize();
			int tbx, tby;
			if (vfBounds.getCenterX() > Screenshotter.screenSize.width / 2) {
				tbx = vfBounds.x + vfBounds.width - tbPres.width;
			} else {
				tbx = vfBounds.x;
			}
			if (vfBounds.getCenterY() > Screenshotter.screenSize.height / 2) {
				tby = vfBounds.y - tbPres.height - 5;
			} else {
				tby = vfBounds.y + vfBounds.height + 5;
			}
			toolBar.setBounds(tbx, tby, tbPres.width, tbPres.height);

			if (!toolBar.isVisible()) {
				toolBar.setVisible(true);
			}
		} else {
			// Hidden while no selection exists or while one is still being dragged.
			toolBar.setVisible(false);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(screenshotter.screenImg, 0, 0, null);
		// Black at alpha 102 of 255 dims the screen image to about 40 percent darkness.
		g.setColor(new Color(0, 0, 0, 102));
		Area screenArea = new Area(getBounds());
		Rectangle vfb = viewfinder.getBounds();
		// The hole is the viewfinder shrunk by 2 pixels on every side.
		Area viewfinderArea = new Area(new Rectangle(vfb.x + 2, vfb.y + 2,
				vfb.width - 4, vfb.height - 4));
		// With no selection, the whole screen stays dimmed.
		if (state != CreateState.nocreated) {
			screenArea.subtract(viewfinderArea);
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.fill(screenArea);
	}

	/**
	 * Only nocreated changes the viewfinder. The method does not repaint, so callers repaint
	 * themselves where needed.
	 */
	public void setState(Viewfinder.CreateState state) {
		this.state = state;
		switch (state) {
		case nocreated:
			viewfinder.setBounds(rect);
			break;
		}
		doLayout();
	}

	public AbstractButton createToolButton(String iconName, String cmd) {
		return createToolButton(iconName, cmd, false);
	}

	public AbstractButton createToolButton(String iconName, String cmd,
			boolean inGroup) {
		// Loads the icon from icons/ on the system class path.
		ImageIcon icon = new ImageIcon(
				ClassLoader.getSystemResource("icons/" + iconName));
		AbstractButton btn;
		if (inGroup) {
			btn = new JToggleButton(icon);
			buttonGroup.add(btn);
		} else {
			btn = new JButton(icon);
		}
		btn.setActionCommand(cmd);
		// Every button also reports to the shared handler.
		btn.addActionListener(toolButtonHandler);
		return btn;
	}

	/**
	 * Instance initializers run before the constructor body, so this is set before the constructor
	 * calls createToolButton.
	 */
	ToolButtonHandler toolButtonHandler = new ToolButtonHandler();

	class ToolButtonHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("exit")) {
				viewfinder.cancel();
			} else if (e.getActionCommand().equals("complete")) {
				viewfinder.complete();
			} else if (e.getActionCommand().equals("undo")) {
				viewfinder.undo();
			}
		}
	}

	class MouseHandler extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				// A press starts a selection only from nocreated, so pressing on an existing
				// selection does nothing here.
				if (state == CreateState.nocreated) {
					// Example: a press at (100,100) puts the viewfinder at (98,98) with zero size.
					viewfinder.setBounds(e.getX() - 2, e.getY() - 2, 0, 0);
					setState(CreateState.creating);
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (state == CreateState.creating) {
					setState(CreateState.created);
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A right click discards an existing selection; with none finished it calls the
			// viewfinder's cancel instead.
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (state == CreateState.created) {
					setState(CreateState.nocreated);
					repaint();
				} else {
					viewfinder.cancel();
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (state == CreateState.creating) {
				// Example: viewfinder at (98,98) dragged to (200,150) gets size 106x56, so the
				// overlay hole in paintComponent runs from (100,100) to (202,152).
				viewfinder.setSize(e.getX() - viewfinder.getX() + 4, e.getY()
						- viewfinder.getY() + 4);
				doLayout();
				repaint();
			}
		}
	}

}
