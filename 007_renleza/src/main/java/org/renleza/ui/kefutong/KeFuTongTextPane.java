/*
 * Provides the chat text pane used for each visitor conversation, with shared attribute sets that
 * give each message kind its font and colour. insertString appends styled text and
 * insertWebComponent appends a clickable link button. Both route their work through the event
 * dispatch thread and move the caret to the end. insertString also flags, once and for good, that
 * a customer-titled message has appeared, which the visitor list reads to choose its highlight.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.util.OpenBrowserUtil;

public class KeFuTongTextPane extends ExpressionTextPane {

	private static final long serialVersionUID = -2955918772457984366L;

	/**
	 * Shared style constants, filled in the static block below. Callers pass these exact instances
	 * to insertString, because one of them is checked by reference.
	 */
	public static final SimpleAttributeSet MSG_CUSTOMER_WEB = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_SYSTEM = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_CHAT = new SimpleAttributeSet();
	
	public static final SimpleAttributeSet MSG_KEFU_CHAT_TITLE = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_KEFU_CHAT_TIME = new SimpleAttributeSet();

	public static final SimpleAttributeSet MSG_CUSTOMER_CHAT_TITLE = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_CUSTOMER_CHAT_TIME = new SimpleAttributeSet();
	
	/**
	 * Becomes true the first time MSG_CUSTOMER_CHAT_TITLE is inserted and is never reset.
	 */
	private boolean customerSendMsg = false;

	static {
		StyleConstants.setFontSize(MSG_CUSTOMER_WEB, 12);
		StyleConstants.setFontFamily(MSG_CUSTOMER_WEB, "宋体");
		StyleConstants.setForeground(MSG_CUSTOMER_WEB, new Color(116, 175, 203));
		
		StyleConstants.setFontSize(MSG_SYSTEM, 12);
		StyleConstants.setFontFamily(MSG_SYSTEM, "宋体");
		StyleConstants.setForeground(MSG_SYSTEM, new Color(248, 117, 126));
		
		StyleConstants.setFontSize(MSG_CHAT, 12);
		StyleConstants.setFontFamily(MSG_CHAT, "宋体");
		StyleConstants.setForeground(MSG_CHAT, new Color(80, 80, 80));
		
		StyleConstants.setFontSize(MSG_KEFU_CHAT_TITLE, 12);
		StyleConstants.setFontFamily(MSG_KEFU_CHAT_TITLE, "宋体");
		StyleConstants.setForeground(MSG_KEFU_CHAT_TITLE, new Color(100, 168, 47));
		StyleConstants.setBold(MSG_KEFU_CHAT_TITLE, true);
		
		StyleConstants.setFontSize(MSG_KEFU_CHAT_TIME, 12);
		StyleConstants.setFontFamily(MSG_KEFU_CHAT_TIME, "宋体");
		StyleConstants.setForeground(MSG_KEFU_CHAT_TIME, new Color(100, 168, 47));
		
		StyleConstants.setFontSize(MSG_CUSTOMER_CHAT_TITLE, 12);
		StyleConstants.setFontFamily(MSG_CUSTOMER_CHAT_TITLE, "宋体");
		StyleConstants.setForeground(MSG_CUSTOMER_CHAT_TITLE, new Color(53, 92, 174));
		StyleConstants.setBold(MSG_CUSTOMER_CHAT_TITLE, true);
		
		StyleConstants.setFontSize(MSG_CUSTOMER_CHAT_TIME, 12);
		StyleConstants.setFontFamily(MSG_CUSTOMER_CHAT_TIME, "宋体");
		StyleConstants.setForeground(MSG_CUSTOMER_CHAT_TIME, new Color(53, 92, 174));
	}

	public boolean isCustomerSendMsg() {
		return customerSendMsg;
	}

	public void insertString(final String msg, final AttributeSet attr) {
		// Compares by identity, so only the shared constant itself sets the flag, not an equal
		// copy. The flag is set on the calling thread before the text is actually appended.
		if (attr == KeFuTongTextPane.MSG_CUSTOMER_CHAT_TITLE) {
			customerSendMsg = true;
		}
		// The same work runs directly when already on the event dispatch thread, or is queued with
		// invokeLater otherwise. This keeps document changes on that thread.
		Runnable run = new Runnable(){
			public void run() {
				StyledDocument document = KeFuTongTextPane.this.getStyledDocument();
				int offset = document.getLength();
				try {
					// Adjusts the logical style found at the end position, adding 3 px above and
					// below and a 15 px left indent before the new text is appended there.
					Style style = document.getLogicalStyle(offset);
					StyleConstants.setSpaceAbove(style, 3);
					StyleConstants.setSpaceBelow(style, 3);
					StyleConstants.setLeftIndent(style, 15);
					document.insertString(offset, msg, attr);
					int length = document.getLength();
					// Moving the caret to the new end keeps the latest message in view.
					KeFuTongTextPane.this.setCaretPosition(length);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		};
		boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (isEDT) {
			run.run();
		} else {
			SwingUtilities.invokeLater(run);
		}
	}
	
	public void insertWebComponent(final String msg, final String address, AttributeSet a,
			final String keyword) {
		Runnable run = new Runnable(){
			public void run() {
				StyledDocument document = KeFuTongTextPane.this.getStyledDocument();
				int offset = document.getLength();
				Style style = document.getLogicalStyle(offset);
				// Uses a negative space above to pull the link button closer to the preceding
				// line.
				StyleConstants.setSpaceAbove(style, -5);
				// Shows the address as the label when the message text is blank after trimming.
				JButton button = new JButton("".equals(msg.trim())?address:msg);
				button.setCursor(new Cursor(Cursor.HAND_CURSOR));
				button.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {

						try {
							// With no keyword the address opens as given. With a keyword, the
							// keyword is UTF-8 URL-encoded, so "a b" becomes "a+b". Addresses
							// containing the search engine names checked below, in any letter
							// case, are replaced by that engine's search URL plus the encoded
							// keyword. Any other address opens unchanged.
							if (keyword == null) {
								OpenBrowserUtil.open(new URI(address));
							} else {
								String tempKy = URLEncoder.encode(keyword,
										"UTF-8");
								if (address.toLowerCase().indexOf("baidu") != -1) {
									OpenBrowserUtil.open(new URI(
											"http://www.baidu.com/s?wd="
													+ tempKy));
								} else if (address.toLowerCase().indexOf(
										"google") != -1) {
									OpenBrowserUtil.open(new URI(
											"http://www.google.com.hk/#hl=zh-CN&q="
													+ tempKy));
								} else {
									OpenBrowserUtil.open(new URI(address));
								}
							}
						} catch (Exception e1) {
							// URI syntax or browser-launch failures are only printed, so the click
							// silently does nothing.
							e1.printStackTrace();
						}

					}
				});
				button.setVerticalAlignment(JButton.TOP);
				button.setFont(new Font("宋体", Font.PLAIN, 12));
				button.setForeground(new Color(116, 175, 203));
				button.setMargin(new Insets(0, 0, 0, 0));
				button.setBorder(BorderFactory.createEmptyBorder());
				SwingUtil.handlrButton(button);
				KeFuTongTextPane.this.insertComponent(button);
				int length = document.getLength();
				KeFuTongTextPane.this.setCaretPosition(length);
			}
		};
		boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (isEDT) {
			run.run();
		} else {
			SwingUtilities.invokeLater(run);
		}
	}
}
