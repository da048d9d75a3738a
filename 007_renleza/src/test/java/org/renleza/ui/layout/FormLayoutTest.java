/*
 * Checks that FormLayout places children by a percentage of the parent plus a pixel offset, or by
 * an edge of an earlier child. Each test reuses a single FormData and changes only some
 * attachments between setConstraints calls. The expected bounds therefore hold only if each child
 * keeps the attachments it had at its own call.
 */
package org.renleza.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class FormLayoutTest {

	/** The 花讯通 window's three columns, one FormData reused for all three as KeFuTongFrame does. */
	@Test
	void placesChildrenByPercentOffsetAndNeighbourEdges() {
		JPanel main = new JPanel();
		FormLayout layout = new FormLayout();
		main.setLayout(layout);
		FormData data = new FormData(layout);
		JLabel sessions = new JLabel("s"), greetings = new JLabel("g"), talk = new JLabel("t");

		// With a 1000x600 panel, sessions gets left 0, top 0% of 600 less 3 = -3, right 0% + 200 =
		// 200 and bottom 100% = 600. That gives width 200 and height 603.
		data.left = new FormAttachment(0, 0);
		data.top = new FormAttachment(0, -3);
		data.right = new FormAttachment(0, 200);
		data.bottom = new FormAttachment(100, 0);
		main.add(sessions);
		layout.setConstraints(sessions, data);

		// Top and bottom are carried over. Left is the sessions right edge (200) and right is that
		// edge + 140 = 340, giving width 140.
		data.left = new FormAttachment(sessions, 0, FormAttachment.RIGHT);
		data.right = new FormAttachment(sessions, 140, FormAttachment.RIGHT);
		main.add(greetings);
		layout.setConstraints(greetings, data);

		data.left = new FormAttachment(greetings, 0, FormAttachment.RIGHT);
		// Left is the greetings right edge (340) and right is 100% of 1000, so width is 660.
		data.right = new FormAttachment(100, 0);
		main.add(talk);
		layout.setConstraints(talk, data);

		main.setSize(1000, 600);
		main.doLayout();
		assertEquals(new Rectangle(0, -3, 200, 603), sessions.getBounds());
		assertEquals(new Rectangle(200, -3, 140, 603), greetings.getBounds());
		assertEquals(new Rectangle(340, -3, 660, 603), talk.getBounds());
	}

	/** The talk window: the send pane's top hangs on the chat pane's bottom edge. */
	@Test
	void attachesTopToBottomEdgeOfAnotherChild() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout();
		panel.setLayout(layout);
		FormData data = new FormData(layout);
		JLabel chat = new JLabel("c"), send = new JLabel("s");
		data.left = new FormAttachment(0, 0);
		data.top = new FormAttachment(0, -30);
		data.right = new FormAttachment(100, 0);
		// In a 500x400 panel, chat runs from top -30 to 400 - 210 = 190, so its height is 220.
		data.bottom = new FormAttachment(100, -210);
		panel.add(chat);
		layout.setConstraints(chat, data);
		// send starts at the chat bottom edge (190) and ends at 400 - 30 = 370, a height of 180.
		// Left and right are carried over from chat.
		data.top = new FormAttachment(chat, 0, FormAttachment.BOTTOM);
		data.bottom = new FormAttachment(100, -30);
		panel.add(send);
		layout.setConstraints(send, data);

		panel.setSize(500, 400);
		panel.doLayout();
		assertEquals(new Rectangle(0, -30, 500, 220), chat.getBounds());
		assertEquals(new Rectangle(0, 190, 500, 180), send.getBounds());
	}
}
