/*
 * Drives the screen-capture window with an AWT Robot. Before each test, startShot is queued on the
 * event thread, where it stays while the modal shot is open; the test thread meanwhile polls the
 * window list until a Screenshotter is showing and takes its ScreenView. When the shot ends,
 * startShot's return value completes result, and listener events are gathered in a thread-safe
 * list. Each test drags, clicks or presses keys, then checks the returned image, the events and
 * the clipboard. After each test any Screenshotter windows still open are disposed.
 */
package com.garrifen.toolkit.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Runs under Xvfb; the modal shot runs on the event thread while a Robot drives it from here. */
@Timeout(60)
class ScreenshotterTest {

	Robot robot;
	/**
	 * Written by the listener on the event thread and read by the test thread, hence a
	 * copy-on-write list.
	 */
	List<Object> events = new CopyOnWriteArrayList<Object>();
	CompletableFuture<BufferedImage> result = new CompletableFuture<BufferedImage>();
	ScreenView view;

	@BeforeEach
	void open() throws Exception {
		robot = new Robot();
		// 30 ms between generated events gives the window time to react to each.
		robot.setAutoDelay(30);
		ShotListener listener = new ShotListener() {
			public void onShotCancel(ShotCancelEvent event) { events.add(event); }
			public void onShotComplete(ShotCompleteEvent event) { events.add(event); }
		};
		EventQueue.invokeLater(() -> result.complete(Screenshotter.startShot(listener)));
		// Polls for up to 10 seconds; if no window shows, view stays null and the test fails on
		// first use.
		long end = System.currentTimeMillis() + 10000;
		while (view == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Screenshotter && w.isShowing()) {
					view = (ScreenView) ((Screenshotter) w).getContentPane();
				}
			}
			Thread.sleep(50);
		}
		// Lets the window finish showing before any input is sent.
		robot.waitForIdle();
	}

	@AfterEach
	void close() throws Exception {
		// A failed test may leave the modal shot open; close it so the next one can start.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Screenshotter) w.dispose();
			}
		});
	}

	/**
	 * A shot that does not end within 10 seconds fails with TimeoutException.
	 */
	BufferedImage awaitResult() throws Exception {
		return result.get(10, TimeUnit.SECONDS);
	}

	void drag(int x1, int y1, int x2, int y2) {
		robot.mouseMove(x1, y1);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The move through the midpoint makes the window see a drag between press and release.
		robot.mouseMove((x1 + x2) / 2, (y1 + y2) / 2);
		robot.mouseMove(x2, y2);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	void click(int x, int y, int buttonMask) {
		robot.mouseMove(x, y);
		robot.mousePress(buttonMask);
		robot.mouseRelease(buttonMask);
		robot.waitForIdle();
	}

	void clickTool(String cmd) throws Exception {
		Point[] p = new Point[1];
		// Finds the toolbar button by action command on the event thread and takes the centre of
		// its screen bounds; with no match p[0] stays null and the click below throws
		// NullPointerException.
		EventQueue.invokeAndWait(() -> {
			for (Component c : view.toolBar.getComponents()) {
				if (c instanceof AbstractButton && cmd.equals(((AbstractButton) c).getActionCommand())) {
					p[0] = c.getLocationOnScreen();
					p[0].translate(c.getWidth() / 2, c.getHeight() / 2);
				}
			}
		});
		click(p[0].x, p[0].y, InputEvent.BUTTON1_DOWN_MASK);
	}

	static boolean red(BufferedImage img, int x, int y) {
		// Compares the RGB bits with the alpha channel masked off.
		return (img.getRGB(x, y) & 0xFFFFFF) == 0xFF0000;
	}

	@Test
	void selectionIsReturnedCopiedAndReported() throws Exception {
		// The press puts the viewfinder at 98; the dragged size adds 4 for its 2 px border, which
		// complete() cuts off again: 100..300 gives a 202 px wide image.
		drag(100, 100, 300, 200);
		// Double-clicking inside the selection completes the shot.
		robot.mouseMove(200, 150);
		robot.setAutoDelay(0); // both clicks fall inside the double-click time, however busy the machine
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();

		BufferedImage img = awaitResult();
		assertEquals(202, img.getWidth());
		// The height follows the same rule as the width: 100..200 gives 102.
		assertEquals(102, img.getHeight());
		assertEquals(1, events.size());
		// The event and the clipboard must carry the very image that was returned.
		assertSame(img, ((ShotCompleteEvent) events.get(0)).getImage());
		assertSame(img, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
	}

	@Test
	void rightClickDropsSelectionThenCancels() throws Exception {
		drag(100, 100, 300, 200);
		// The first right-click only drops the selection; the shot stays open and its result stays
		// pending.
		click(500, 500, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(Viewfinder.CreateState.nocreated, view.state);
		assertFalse(result.isDone());

		// A second right-click with nothing selected cancels, so the result is null.
		click(500, 500, InputEvent.BUTTON3_DOWN_MASK);
		assertNull(awaitResult());
		assertEquals(1, events.size());
		assertInstanceOf(ShotCancelEvent.class, events.get(0));
	}

	@Test
	void escapeCancels() throws Exception {
		// Escape cancels even with no selection made.
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		assertNull(awaitResult());
		assertEquals(1, events.size());
		assertInstanceOf(ShotCancelEvent.class, events.get(0));
	}

	@Test
	void drawingsShowInResultAndUndoRemovesLast() throws Exception {
		// Viewfinder at 98,98: drawings keep its coordinates when painted onto the image, so
		// screen point (x, y) lands on image pixel (x - 98, y - 98).
		drag(100, 100, 400, 300);
		clickTool("drawLine");
		drag(130, 130, 230, 130);
		clickTool("drawRect");
		drag(330, 260, 250, 180); // dragged up and left
		clickTool("drawLine");
		drag(130, 250, 230, 250);
		clickTool("undo");
		clickTool("complete");

		BufferedImage img = awaitResult();
		assertTrue(red(img, 82, 32), "line");
		assertTrue(red(img, 192, 82) && red(img, 152, 122) && red(img, 232, 122) && red(img, 192, 162), "rect");
		assertFalse(red(img, 192, 122), "rect is not filled");
		assertFalse(red(img, 82, 152), "undone line");
	}
}
