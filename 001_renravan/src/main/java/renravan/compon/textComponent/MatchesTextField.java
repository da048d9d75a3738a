/*
 * Validates its trimmed text against a regular expression and shows the result. Passing text gets
 * a gray border; failing text gets a red border, an error popup beside the field and regains
 * focus. For the integer and decimal patterns tested in check, failing input is rolled back to the
 * last accepted text held in oldText. check(DocumentListener) runs validation on the event thread
 * while the listener is detached. The border goes on fieldWrap when one was given, otherwise on
 * the field itself.
 */
package renravan.compon.textComponent;

import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

import myou.util.FieldCheckUtil;

import org.apache.commons.lang.StringUtils;

public class MatchesTextField extends JTextField
{
	private static final long serialVersionUID = 4781847113042187109L;

	public JPopupMenu menu = new JPopupMenu();

	private boolean checkText = false;
	Color boderColor = new Color(229, 229, 229);
	JLabel img = new JLabel("res/point.png");
	boolean matched = true;
	String text;
	String errorText;
	private JLabel fieldWrap;

	public static void main(String[] args)
	{
		JTextField field = new MatchesTextField("[0-9]{1,10}\\.?[0-9]{0,2}$", "made", null);
		JFrame frame = new JFrame();
		frame.setSize(new Dimension(100, 20));
		frame.add(field);
		frame.setVisible(true);
		field.setText("123");
	}

	String oldText = "";

	private void check()
	{
		text = getText().trim();
		// Popup width is 14 px per error character plus 30, e.g. a 4-character message gives 56 +
		// 30 = 86 by 22; errorText must be non-null whenever this runs.
		int width = errorText.length() * 14;
		label.setFont(new Font("宋体", Font.PLAIN, 12));
		label.setText("  " + errorText);
		img.setBounds(5, 3, 14, 14);
		menu.setPreferredSize(new Dimension(width + 30, 22));
		label.setBorder(BorderFactory.createEmptyBorder(2, 15, 2, 0));
		label.add(img, BorderLayout.WEST);
		menu.add(label);
		menu.setBorder(BorderFactory.createLineBorder(boderColor, 1));
		menu.setBackground(Color.WHITE);
		label.setBackground(Color.WHITE);

		// By operator precedence this reads (NOTNULL pattern and non-empty text) or empty text, so
		// empty text always passes; text is already trimmed, so it can never equal a single space.
		if (matches.equals("NOTNULL") && !text.equals("") && !text.equals(" ")|| text.equals(""))
		{
			matched = true;
			oldText = text;
		}
		else
		{
			Pattern p = Pattern.compile(matches);
			Matcher m = p.matcher(text);
			matched = m.matches();
			// Whitespace-only input counts as a match even when the pattern rejects it.
			if (StringUtils.isBlank(getText()))
			{
				matched = true;
			}

			if (!matched)
			{
				// Integer pattern: any non-matching edit is undone by restoring oldText, e.g.
				// typing 'a' after '12' puts '12' back.
				if (matches.equals("[0-9]{0,10}"))
				{
					setText(oldText);
				}
				else if (matches.equals("[0-9]{1,10}\\.?[0-9]{0,2}$"))
				{
					// Decimal pattern: failing text ending in '.' is left in place rather than
					// reverted, and becomes oldText unless the character before that dot is also a
					// dot, e.g. '1.2.' is kept and stored while '12..' is kept but not stored;
					// other failing text reverts.
					if (text.endsWith(".") && text.length() > 1)
					{
						String check = text.substring(text.length() - 2, text.length()
								- 1);
						if (!check.equals("."))
						{
							oldText = text;
						}
					}
					else
					{
						setText(oldText);
					}
				}
			}
		}
		if (matched)
		{
			// Only accepted text updates oldText, which is what the rollbacks above restore.
			oldText = text;
			this.setOpaque(false);
			checkText = true;
			menu.getComponent().setVisible(false);
			menu.setVisible(false);
			Color borderColor = new Color(133, 133, 133);
			if (fieldWrap != null)
				fieldWrap.setBorder(BorderFactory.createLineBorder(borderColor));
			else
				this.setBorder(BorderFactory.createLineBorder(borderColor));
		}
		else
		{
			this.setOpaque(true);
			Color color = new Color(224, 14, 39);
			if (fieldWrap != null)
				fieldWrap.setBorder(BorderFactory.createLineBorder(color));
			else
				this.setBorder(BorderFactory.createLineBorder(color));
			checkText = false;
			// The popup opens only while the field is on screen, 10 px past the wrapper's or the
			// field's width and 18 px above the field's bottom edge.
			if (this.isShowing())
			{
				int widht = 0;
				if (fieldWrap != null)
					widht = fieldWrap.getWidth();
				else
					widht = this.getWidth();
				menu.show(this, widht + 10, this.getHeight() - 18);
			}
			grabFocus();
		}
		repaint();
	}

	public void check(final DocumentListener listener)
	{
		// Three invokeLater tasks run in queue order on the event thread: detach, validate,
		// reattach, so a rollback via setText inside check does not notify the listener and set
		// off another validation.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getDocument().removeDocumentListener(listener);
			}
		});
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				check();
			}
		});
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getDocument().addDocumentListener(listener);
			}
		});

	}

	public MatchesTextField(String matches, String errorText, JLabel fieldWrap)
	{
		this.errorText = errorText;
		this.matches = matches;
		this.fieldWrap = fieldWrap;
		// A null pattern or the literal "NULL" skips the FieldCheckUtil call.
		if (matches != null && !matches.equals("NULL"))
			FieldCheckUtil.fieldCheck(this);
	}

	/**
	 * Label shown inside the error popup; painting goes through SwingUtil.getTextGraphics2D before
	 * the normal label painting.
	 */
	JLabel label = new JLabel()
	{
		private static final long serialVersionUID = 1L;

		protected void paintComponent(Graphics g)
		{
			SwingUtil.getTextGraphics2D(g);
			super.paintComponent(g);
		}
	};
	private String matches;

	/**
	 * @return the checkText
	 */
	public boolean isCheckText()
	{
		return checkText;
	}

	/**
	 * @return the matched
	 */
	public boolean isMatche()
	{
		return matched;
	}

	/**
	 * @return the errorText
	 */
	public String getErrorText()
	{
		return errorText;
	}

	public JLabel getFieldWrap()
	{
		return fieldWrap;
	}

	protected void paintComponent(Graphics g)
	{

		// White is filled first because a passing check makes the field non-opaque, and a
		// non-opaque JTextField does not paint its own background.
		g.setColor(Color.WHITE);
		SwingUtil.getTextGraphics2D(g);
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
