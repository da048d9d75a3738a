/*
 * Animates a Swing component, or a range of its children, along X or Y in fixed steps driven by
 * one shared Swing Timer. While moveTimer is non-null, new requests return false, so only one
 * animation runs at a time. A start of -1 moves the component itself, and an end of -1 runs to the
 * last child. The moveOne and moveX/moveY helpers shift bounds directly, with no timer.
 */
package myou.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public class MyouMoveUtil {

	public final static int SLOWMOVE = 5;
	public final static int BETWEENMOVE = 10;
	public final static int QUICKMOVE = 15;
	/**
	 * Steps left in the running animation. It is shared because only one timer exists at a time.
	 */
	private static int count;
	private static Timer moveTimer;

	public static boolean moveXAnimation(final JComponent comp,
			final int move, final int start, final int end,
			final int absMove) {
		return moveXAnimation(true, comp, move, start, end, absMove);
	}

	public static boolean moveXAnimation(final JComponent comp,
			final int move, final int start, final int absMove) {
		return moveXAnimation(true, comp, move, start, -1, absMove);
	}

	public static boolean moveOneXAnimation(final JComponent comp,
			final int move, final int absMove) {
		return moveXAnimation(true, comp, move, -1, -1, absMove);
	}

	public static boolean moveYAnimation(final JComponent comp,
			final int move, final int start, final int end,
			final int absMove) {
		return moveXAnimation(false, comp, move, start, end, absMove);
	}

	public static boolean moveYAnimation(final JComponent comp,
			final int move, final int start, final int absMove) {
		return moveXAnimation(false, comp, move, start, -1, absMove);
	}

	public static boolean moveOneYAnimation(final JComponent comp,
			final int move, final int absMove) {
		return moveXAnimation(false, comp, move, -1, -1, absMove);
	}

	public static boolean moveOneYAnimation2(final JComponent comp,
			final int move, final int absMove) {
		return moveXAnimation(false, "true", comp, move, -1, -1, absMove);
	}

	private static boolean moveXAnimation(final boolean isX,
			final JComponent comp, final int move, final int start,
			final int end, final int absMove) {
		return moveXAnimation(isX, "false", comp, move, start, end, absMove);
	}

	/**
	 * isLuDi "true" queues a follow-up run, and "truefalse" ends with a jump back.
	 */
	private static boolean moveXAnimation(final boolean isX,
			final String isLuDi, final JComponent comp, final int move,
			final int start, final int end, final int absMove) {
		if (moveTimer != null)
			return false;
		int time;
		// The integer division comes first, so count ends as about move / absMove. For example,
		// move 95 and absMove 10 give 9 steps. An absMove of 0 throws ArithmeticException.
		time = new Double(move / absMove / 0.01).intValue();
		count = new Double(time * 0.01).intValue();
		final int oneMove;
		// Gives -absMove for a negative move, so move -95 with absMove 10 steps by -10 nine times.
		oneMove = count < 0 ? absMove - 2 * absMove : absMove;
		count = Math.abs(count);
		final int oldCount = count;
		setZIndex(comp, start, end);
		moveTimer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The timer ticks every 100 ms. A count of 0, or of 60 or more, skips stepping and
				// goes straight to the final tick.
				if (count > 0 && count < 60) {
					if (isX) {
						moveX(comp, oneMove, start, end);
					} else {
						moveY(comp, oneMove, start, end);
					}
					count--;
				} else {
					// The final tick applies what the steps left over: 95 - 9*10 = 5, or -95 -
					// 9*(-10) = -5.
					final int shengyu = move - oldCount * oneMove;
					if (isX) {
						moveX(comp, shengyu, start, end);
					} else {
						moveY(comp, shengyu, start, end);
					}
					// Cleared before chaining, since the guard would otherwise refuse the
					// follow-up run.
					if (moveTimer != null) {
						moveTimer.stop();
						moveTimer = null;
					}
					if (isLuDi.equals("true")) {
						// The follow-up covers a tenth of the distance. When it ends, it moves the
						// component itself back by that tenth, ignoring start and end.
						moveXAnimation(isX, "truefalse", comp, move / 10,
								start, end, absMove);
					} else if (isLuDi.equals("truefalse")) {
						if (isX) {
							moveOneX(comp, -move);
						} else {
							moveOneY(comp, -move);
						}
					}
				}
			}
		});
		moveTimer.start();
		return true;
	}

	public static void moveOneY(JComponent comp, int move) {
		moveY(comp, move, -1, -1);
	}

	public static void moveOneX(JComponent comp, int move) {
		moveX(comp, move, -1, -1);
	}

	/**
	 * Child indices run from start up to the lesser of end and the child count. Every child in
	 * range must be a JComponent.
	 */
	public static void moveX(JComponent comp, int move, int start, int end) {
		if (move == 0) {
			return;
		}
		if (start == -1) {
			comp.setBounds(comp.getX() + move, comp.getY(), comp.getWidth(),
					comp.getHeight());
			return;
		}
		JComponent component;
		int counts = comp.getComponentCount();
		if (end == -1) {
			end = counts;
		}
		for (int j = start; j < end && j < counts; j++) {
			component = (JComponent) comp.getComponent(j);
			component.setBounds(component.getX() + move, component.getY(),
					component.getWidth(), component.getHeight());
		}
	}

	/**
	 * Enables request focus on the component, or on each child in the range, and changes nothing
	 * else.
	 */
	public static void setZIndex(JComponent comp, int start, int end) {
		if (start == -1) {
			comp.setRequestFocusEnabled(true);
			return;
		}
		JComponent component;
		int counts = comp.getComponentCount();
		if (end == -1) {
			end = counts;
		}
		for (int j = start; j < end && j < counts; j++) {
			component = (JComponent) comp.getComponent(j);
			component.setRequestFocusEnabled(true);
		}
	}

	public static void moveY(final JComponent mainCom, final int move,
			final int start, final int end) {
		if (move == 0) {
			return;
		}
		if (start == -1) {
			mainCom.setBounds(mainCom.getX(), mainCom.getY() + move,
					mainCom.getWidth(), mainCom.getHeight());
			return;
		}
		// Kept separate so the end parameter stays final for the same clamping used in moveX.
		int finalEnd = end;
		int counts = mainCom.getComponentCount();

		if (end == -1) {
			finalEnd = counts;
		}
		JComponent component;
		for (int j = start; j < finalEnd && j < counts; j++) {
			component = (JComponent) mainCom.getComponent(j);
			component.setBounds(component.getX(), component.getY() + move,
					component.getWidth(), component.getHeight());
		}
	}
}
