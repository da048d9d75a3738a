/*
 * Works as a text pane that swaps typed expression marks, and optionally URLs, for embedded
 * components, and can rebuild the plain text from them. Each insert or removal schedules
 * analyzeText for later on the event thread. analyzeText finds URL matches and mark occurrences
 * and replaces each with an UrlRegexnLabel or ExpressionLabel through select and insertComponent.
 * getAnalyzeText goes the other way: it walks the component elements in document order and writes
 * each mark or URL text back in place. A right-click menu offers copy, paste and clear.
 */
package org.renleza.ui.chat;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.util.OpenBrowserUtil;

public class ExpressionTextPane extends JTextPane implements DocumentListener,
		MouseListener, ActionListener {
	private static final long serialVersionUID = 1587264397849097911L;

	/**
	 * URL recognition is off by default and expression recognition is on; the setters change what
	 * the next analysis looks for.
	 */
	private boolean urlRegex = false;
	private boolean expressionRegex = true;

	private AHZPopupMenu popup = new AHZPopupMenu();
	private AHZMenuItem copyItem = new AHZMenuItem(null, "    复制");
	private AHZMenuItem pasteItem = new AHZMenuItem(null, "    粘贴");
	private AHZMenuItem emptyItem = new AHZMenuItem(null, "    清空");

	public ExpressionTextPane() {
		initListener();

		popup.add(copyItem);
		popup.add(pasteItem);
		popup.add(emptyItem);
	}

	private void initListener() {
		Document doc = getDocument();
		doc.addDocumentListener(this);
		addMouseListener(this);
		copyItem.addActionListener(this);
		pasteItem.addActionListener(this);
		emptyItem.addActionListener(this);
	}

	public boolean isUrlRegex() {
		return urlRegex;
	}

	public void setUrlRegex(boolean urlRegex) {
		this.urlRegex = urlRegex;
	}

	public boolean isExpressionRegex() {
		return expressionRegex;
	}

	public void setExpressionRegex(boolean expressionRegex) {
		this.expressionRegex = expressionRegex;
	}

	private List<UrlRegexnModel> matchURLs() {
		List<UrlRegexnModel> list = new ArrayList<ExpressionTextPane.UrlRegexnModel>();
		StyledDocument doc = getStyledDocument();

		String text = null;
		try {
			// If reading the document fails, getText is used as a fallback source for matching.
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
			text = getText();
		}

		// Blank text or disabled URL recognition yields an empty list.
		if (!"".equals(text.trim()) && isUrlRegex()) {
			String url = "http\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(/\\S*)?$";
			Pattern pattern = Pattern.compile(url);
			Matcher math = pattern.matcher(text);

			UrlRegexnModel model = null;
			while (math.find()) {
				model = new UrlRegexnModel(math.start(), math.end(), math
						.group());
				list.add(model);
			}
			return list;
		} else
			return list;
	}

	/**
	 * This is only a filter: it keeps the models whose mark occurs somewhere in the text, and
	 * analyzeText finds the positions.
	 */
	private List<ExpressionModel> matchExpressionMarks() {
		List<ExpressionModel> list = new ArrayList<ExpressionModel>();
		if (!isExpressionRegex())
			return list;
		String text = getText();
		ExpressionManager manager = ExpressionManager.getManager();
		for (ExpressionModel model : manager.loadExpressionImage()) {
			String mark = model.getMark();
			boolean has = text.contains(mark);
			if (has)
				list.add(model);
		}
		return list;
	}

	private void analyzeText() {

		List<UrlRegexnModel> list = matchURLs();
		for (UrlRegexnModel urlRegexnModel : list) {
			// insertComponent replaces the selected range with one element that occupies a single
			// character.
			select(urlRegexnModel.start, urlRegexnModel.end);
			insertComponent(new UrlRegexnLabel(urlRegexnModel));
		}

		List<ExpressionModel> model = matchExpressionMarks();
		if (model.size() != 0) {
			StyledDocument doc = getStyledDocument();
			int docLength = doc.getLength();

			for (ExpressionModel expressionModel : model) {
				String mark = expressionModel.getMark();
				int markLength = mark.length();

				docLength = doc.getLength();
				// Each replacement shrinks the document by markLength minus one, so its length is
				// read again after every step. In "ab:)c" with mark ":)", the match at offset 2
				// becomes one character and the length goes from 5 to 4.
				for (int i = 0; i < docLength; i++) {
					// Keeps doc.getText(i, markLength) inside the document near its end.
					if (i + markLength <= docLength) {
						docLength = doc.getLength();
						int start = i;
						String tempText = "";
						try {
							tempText = doc.getText(i, markLength);
						} catch (BadLocationException e) {
							e.printStackTrace();
							docLength = doc.getLength();
							continue;
						}
						boolean isSame = tempText.equals(mark);
						if (isSame) {
							select(start, start + markLength);

							JLabel label = new ExpressionLabel(expressionModel);
							insertComponent(label);
						}
						docLength = doc.getLength();
					}
				}

			}
		}
	}

	/**
	 * Rebuilds the text with marks and URLs in place of their components. For "hi", an expression
	 * component at offset 2 with mark ":)", then "x", the loop appends "hi" and ":)" and sets end
	 * to 3. The tail then adds "x", giving "hi:)x". With no components, getText is returned.
	 */
	public String getAnalyzeText() {
		List<Element> list = new ArrayList<Element>();
		list.addAll(hasExpression());
		list.addAll(hasUrl());
		// The two lists are joined one after the other, so sorting by start offset restores
		// document order; offsets are never negative, so the subtraction cannot overflow.
		Collections.sort(list, new Comparator<Element>() {
			public int compare(Element a, Element b) {
				return a.getStartOffset() - b.getStartOffset();
			}
		});

		int size = list.size();
		if (size != 0) {
			StyledDocument doc = getStyledDocument();

			StringBuilder buff = new StringBuilder();

			int start = 0, end = 0;
			int textLength = doc.getLength();
			String tempString = null;
			Component c = null;
			String labelString = null;
			Element el = null;
			for (int i = 0; i < size; i++) {
				el = list.get(i);

				c = StyleConstants.getComponent(el.getAttributes());
				if (c instanceof ExpressionLabel)
					labelString = ((ExpressionLabel) c).getExpressionModel()
							.getMark();
				else if (c instanceof UrlRegexnLabel)
					labelString = ((UrlRegexnLabel) c).getModel().getText();
				start = el.getStartOffset();

				try {
					// Copies the plain text between the previous component's end and this
					// component's start; for adjacent components that length is zero.
					tempString = doc.getText(end, (start - end));
				} catch (BadLocationException e) {
					e.printStackTrace();
					continue;
				}
				buff.append(tempString);
				buff.append(labelString);
				end = el.getEndOffset();
			}
			// Appends any text after the last component.
			if (textLength > end) {
				try {
					tempString = doc.getText(end, textLength - end);
				} catch (BadLocationException e) {
					e.printStackTrace();
					return buff.toString();
				}
				buff.append(tempString);
			}
			return buff.toString();
		} else
			return getText();
	}

	protected List<Element> hasExpression() {
		List<Element> list = new ArrayList<Element>();
		// Every paragraph's leaf elements are scanned. An inserted component is its own
		// leaf; plain text runs have no component.
		Element root = getStyledDocument().getRootElements()[0];
		for (int p = 0; p < root.getElementCount(); p++) {
			Element rootEl = root.getElement(p);
			int elCount = rootEl.getElementCount();
			for (int i = 0; i < elCount; i++) {
				Element el = rootEl.getElement(i);
				Component c = StyleConstants.getComponent(el.getAttributes());
				if (c != null && c instanceof ExpressionLabel)
					list.add(el);
			}
		}
		return list;
	}

	protected List<Element> hasUrl() {
		List<Element> list = new ArrayList<Element>();
		// Uses the same paragraph and leaf walk as hasExpression, but keeps URL components.
		Element root = getStyledDocument().getRootElements()[0];
		for (int p = 0; p < root.getElementCount(); p++) {
			Element rootEl = root.getElement(p);
			int elCount = rootEl.getElementCount();
			for (int i = 0; i < elCount; i++) {
				Element el = rootEl.getElement(i);
				Component c = StyleConstants.getComponent(el.getAttributes());
				if (c != null && c instanceof UrlRegexnLabel)
					list.add(el);
			}
		}
		return list;
	}

	public void insertUpdate(DocumentEvent e) {
		// The document cannot be changed inside its own listener callback, so analysis is
		// deferred. The listener is removed during analysis so the component insertions do not
		// schedule another pass.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getDocument().removeDocumentListener(ExpressionTextPane.this);
				analyzeText();
				getDocument().addDocumentListener(ExpressionTextPane.this);
			}
		});
	}

	public void removeUpdate(DocumentEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getDocument().removeDocumentListener(ExpressionTextPane.this);
				analyzeText();
				getDocument().addDocumentListener(ExpressionTextPane.this);
			}
		});
	}

	/**
	 * Attribute-only changes need no new analysis.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Holds one URL match: the start and end offsets that analyzeText replaces, and the matched
	 * text used to rebuild the message and to open the link.
	 */
	public class UrlRegexnModel {
		private int start;
		private int end;
		private String text;

		public UrlRegexnModel(int start, int end, String text) {
			super();
			this.start = start;
			this.end = end;
			this.text = text;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * A read-only inner text pane that shows a URL underlined in 12-point black text and opens it
	 * on a single left click.
	 */
	public class UrlRegexnLabel extends JTextPane {
		private static final long serialVersionUID = 4124226403009968397L;
		private UrlRegexnModel model;

		public UrlRegexnLabel(UrlRegexnModel model) {
			super();
			setText(model.getText());
			setEditable(false);
			this.model = model;

			setFont(new Font("宋体", Font.PLAIN, 12));

			MouseAdapter l = new ShowHandCursorMouseListener() {
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// Only a single left click opens the link; the text is parsed as a URI, and a
					// syntax error is only printed.
					if (SwingUtilities.isLeftMouseButton(e)
							&& e.getClickCount() == 1) {
						try {
							OpenBrowserUtil.open(new URI(model.getText()));
						} catch (URISyntaxException e1) {
							e1.printStackTrace();
						}
					}
				}
			};
			addMouseListener(l);
			addMouseMotionListener(l);

			StyledDocument document = getStyledDocument();
			SimpleAttributeSet attributeSet = new SimpleAttributeSet();
			StyleConstants.setFontSize(attributeSet, 12);
			StyleConstants.setFontFamily(attributeSet, "宋体");
			StyleConstants.setForeground(attributeSet, Color.BLACK);
			StyleConstants.setUnderline(attributeSet, true);
			// With replace set to true, these attributes replace any existing ones across the
			// whole URL text.
			document.setCharacterAttributes(0, document.getLength(),
					attributeSet, true);
		}

		public UrlRegexnModel getModel() {
			return model;
		}
	}

	/**
	 * Shows the expression's image as its icon and keeps the model, so getAnalyzeText can write
	 * the mark back.
	 */
	public class ExpressionLabel extends JLabel {
		private static final long serialVersionUID = -1377342232540720098L;
		private ExpressionModel model;

		public ExpressionLabel(ExpressionModel model) {
			super();
			this.model = model;
			setIcon(new ImageIcon(model.getImage()));
		}

		public ExpressionModel getExpressionModel() {
			return model;
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Copy is enabled only when text is selected, and paste only while the pane is editable; clear
	 * stays enabled.
	 */
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			copyItem.setEnabled(getSelectedText() != null);
			pasteItem.setEnabled(isEditable());
			popup.show(ExpressionTextPane.this, e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * All three menu items share this handler, and the event source tells them apart.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == copyItem) {
			copy();
		} else if (e.getSource() == pasteItem) {
			paste();
		} else if (e.getSource() == emptyItem) {
			setText("");
		}
	}

	/**
	 * Opens a bare frame with URL recognition switched on, for trying the pane by hand.
	 */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
		ExpressionTextPane pane = new ExpressionTextPane();
		pane.setUrlRegex(true);
		jf.add(pane);
		jf.setVisible(true);
	}
}
