/*
 * Lets the user pick a day from a modal month grid opened from a text field. The month calendar is
 * shared state: the constructor sets it from the field, the arrow buttons step it, and fill()
 * rebuilds the grid from it. A day button stores its "yyyy-MM-dd" text and disposes the dialog,
 * which ends the caller's modal wait.
 */
package myou.ui.foundation.beans.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 日期选择: a modal month view. show() blocks until a day is picked or the dialog is closed;
 * getCalendarString() then gives the day as "yyyy-MM-dd", or null if none was picked. It opens
 * on the month of the field's date ("yyyy-MM-dd"), else on today's.
 */
public class UICalendar extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Always set to the 1st of the month on show.
	 */
	private final Calendar month = Calendar.getInstance();
	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7, 2, 2));
	private String calendarString;

	public UICalendar(JTextField field) {
		super(SwingUtilities.getWindowAncestor(field), ModalityType.APPLICATION_MODAL);
		setTitle("选择日期");
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient, so a month 13 is rejected instead of rolling into the next year; an
			// empty or bad text leaves today in month.
			format.setLenient(false);
			month.setTime(format.parse(field.getText().trim()));
		} catch (ParseException e) {
			// not a date: today's month
		}
		// Day 1 makes DAY_OF_WEEK give the weekday of the 1st for fill(), and keeps a month step
		// from clamping a day such as the 31st.
		month.set(Calendar.DAY_OF_MONTH, 1);

		JPanel header = new JPanel(new BorderLayout());
		header.add(monthButton("<", -1), BorderLayout.WEST);
		header.add(title, BorderLayout.CENTER);
		header.add(monthButton(">", 1), BorderLayout.EAST);
		days.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		days.setBackground(Color.WHITE);
		add(header, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		fill();
		setResizable(false);
	}

	public String getCalendarString() {
		return calendarString;
	}

	private JButton monthButton(String text, final int step) {
		JButton button = new JButton(text);
		button.setMargin(new java.awt.Insets(0, 6, 0, 6));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calendar carries the year, so stepping forward past December shows the next
				// January.
				month.add(Calendar.MONTH, step);
				fill();
			}
		});
		return button;
	}

	/** Lays out the shown month: the week header, blanks before the 1st, then one button a day. */
	private void fill() {
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.removeAll();
		for (String day : WEEK) {
			days.add(new JLabel(day, SwingConstants.CENTER));
		}
		// Calendar.SUNDAY is 1, so a 1st on a Wednesday (4) gets three blanks, under 日, 一 and 二.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add(new JLabel());
		}
		// %tm pads the month to two digits and the loop pads the day, so day 5 yields the prefix
		// plus "05".
		final String prefix = String.format("%1$tY-%1$tm-", month);
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			final String date = prefix + String.format("%02d", day);
			JButton button = new JButton(String.valueOf(day));
			button.setName(date);
			button.setFont(new Font("宋体", Font.PLAIN, 12));
			button.setMargin(new java.awt.Insets(2, 2, 2, 2));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					calendarString = date;
					dispose();
				}
			});
			days.add(button);
		}
		// Resized on every fill because a month takes five or six rows.
		pack();
	}
}
