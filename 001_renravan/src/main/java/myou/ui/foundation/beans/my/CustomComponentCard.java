/*
 * Builds forms with fixed positions. The constructor creates the null-layout panel mainCom, lets
 * the subclass name its row labels, sizes the label column to the widest of them, and then calls
 * init(), where the subclass places its rows through these helpers. All helpers share the cursor
 * fields left and nowTop. A helper given newLine moves the cursor to the next row; the others
 * leave it where it was unless stated.
 */
package myou.ui.foundation.beans.my;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import myou.ui.foundation.util.MyouSwingUtil;
import renravan.compon.textComponent.MatchesTextField;
import renravan.util.SwingUtil;

/**
 * A form builder. A subclass names its row labels in setMyouLableNames() and lays out its form
 * in init(), both called by this constructor; the form is built in mainCom (no layout manager),
 * which the caller shows.
 * <p>
 * The helpers place components row by row at a cursor (left, nowTop): a row label takes the
 * label column, MarginLeft past left and myouLableWidth wide (the widest of myouLableNames); a
 * field follows it. A new line moves nowTop down by the row's height plus liMarginBottom and
 * puts left back at the start.
 */
public abstract class CustomComponentCard extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final int ROW_HEIGHT = 20;
	private static final Color BORDER_COLOR = new Color(133, 133, 133);

	/**
	 * Every helper adds its components here, never to this component itself.
	 */
	public JComponent mainCom;
	public int left = 0;
	public int nowTop = 10;
	public int MarginLeft = 10;
	public int liMarginBottom = 10;
	/**
	 * Measured once in the constructor, so changing myouLableNames afterwards moves no field.
	 */
	public int myouLableWidth;
	public String[] myouLableNames = new String[0];

	/**
	 * setMyouLableNames() and init() run here, before a subclass's own field initializers, so they
	 * must not rely on subclass fields set by those initializers.
	 */
	public CustomComponentCard() {
		mainCom = new JPanel(null);
		mainCom.setOpaque(false);
		setMyouLableNames();
		for (String name : myouLableNames) {
			// With MarginLeft 10 and names measuring 48 and 60, the column is 60 wide and fields
			// start at x 70.
			myouLableWidth = Math.max(myouLableWidth, SwingUtil.getPerWidth(name, 12));
		}
		init();
	}

	/** Sets myouLableNames, and MarginLeft and liMarginBottom if they differ. */
	public abstract void setMyouLableNames();

	/** Builds the form in mainCom. */
	public abstract void init();

	/** A text at the cursor, added to mainCom; without a new line the cursor moves past it. */
	public JLabel addJLabel(String text, boolean newLine) {
		return addJLabel(text, null, newLine);
	}

	public JLabel addJLabel(String text, Color color, boolean newLine) {
		JLabel label = MyouSwingUtil.getSongLabel(text, color, 12);
		// Placed at left itself, not past MarginLeft, in a row 20 high.
		label.setBounds(left, nowTop, label.getWidth(), ROW_HEIGHT);
		mainCom.add(label);
		if (newLine) {
			newLine(ROW_HEIGHT);
		} else {
			// While staying on the row, the next text starts right after this one.
			left += label.getWidth();
		}
		return label;
	}

	/** A row label, right-aligned in the label column; the caller adds it. */
	public JLabel getMyouLable(String text) {
		return getMyouLable(text, 0);
	}

	/** A row label in a label column made wider by extraWidth. */
	public JLabel getMyouLable(String text, int extraWidth) {
		JLabel label = getSongLabel(text);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		// The label is positioned but not added, and the cursor does not move, so a field that
		// follows on the same row lands just right of the column.
		label.setBounds(left + MarginLeft, nowTop, myouLableWidth + extraWidth, ROW_HEIGHT);
		return label;
	}

	/** A row label, left-aligned in the label column, as wide as its text. */
	public JLabel getMyouLableLeft(String text) {
		JLabel label = getSongLabel(text);
		label.setBounds(left + MarginLeft, nowTop, label.getWidth(), ROW_HEIGHT);
		return label;
	}

	public JLabel getSongLabel(String text) {
		return MyouSwingUtil.getSongLabel(text);
	}

	/**
	 * A field after the label column, checked against regex ("NULL": not checked), added to
	 * mainCom.
	 */
	public JTextField getTextField(int width, boolean newLine, String regex, String errorText) {
		return getTextField(width, ROW_HEIGHT, newLine, regex, errorText);
	}

	public JTextField getTextField(int width, int height, boolean newLine, String regex, String errorText) {
		return getTextField(width, height, newLine, regex, errorText, 0, null);
	}

	/** A field followed by a unit text ("元"). */
	public JTextField getTextField(int width, int height, boolean newLine, String regex, String errorText,
			String unitText) {
		return getTextField(width, height, newLine, regex, errorText, 5, unitText);
	}

	/** A field followed, gap pixels on, by a text. */
	public JTextField getTextField(int width, int height, boolean newLine, String regex, String errorText, int gap,
			String text) {
		return (JTextField) place(new MatchesTextField(regex, errorText, null), width, height, newLine, gap, text);
	}

	public JPasswordField getPasswordField(int width, int height, boolean newLine) {
		// A password field gets no pattern check.
		return (JPasswordField) place(new JPasswordField(), width, height, newLine, 0, null);
	}

	/** Check boxes after the label column (component 0 of the label is the first), added to mainCom. */
	public JLabel getMyouCheckBoxs(String[] names, boolean newLine) {
		JLabel label = MyouSwingUtil.getMyouCheckBoxs(names);
		label.setLocation(left + MarginLeft + myouLableWidth, nowTop);
		mainCom.add(label);
		if (newLine) {
			// The row takes the check-box label's height, so a taller set of boxes pushes the next
			// row further down.
			newLine(label.getHeight());
		}
		return label;
	}

	/** Places the component at x on the current row, at its preferred size, and adds it to mainCom. */
	public void setBounds(Component comp, int x) {
		setBounds(comp, x, nowTop);
	}

	public void setBounds(Component comp, int x, int y) {
		Dimension size = comp.getPreferredSize();
		// Uses the preferred size rather than a given one, and does not move the cursor.
		comp.setBounds(x, y, size.width, size.height);
		mainCom.add(comp);
	}

	private JComponent place(JTextField field, int width, int height, boolean newLine, int gap, String text) {
		int x = left + MarginLeft + myouLableWidth;
		field.setFont(new Font("宋体", Font.PLAIN, 12));
		field.setBorder(BorderFactory.createLineBorder(BORDER_COLOR));
		field.setBounds(x, nowTop, width, height);
		mainCom.add(field);
		if (text != null) {
			JLabel label = getSongLabel(text);
			// Centres the text on the field, gap pixels past its right edge: a field 20 high and a
			// label 14 high put the text 3 pixels below the row top.
			label.setBounds(x + width + gap, nowTop + (height - label.getHeight()) / 2, label.getWidth(), label.getHeight());
			mainCom.add(label);
		}
		// Without a new line, neither left nor nowTop changes.
		if (newLine) {
			newLine(height);
		}
		return field;
	}

	private void newLine(int height) {
		// From nowTop 10, a row 20 high with liMarginBottom 10 puts the next row at 40.
		nowTop += height + liMarginBottom;
		left = 0;
	}
}
