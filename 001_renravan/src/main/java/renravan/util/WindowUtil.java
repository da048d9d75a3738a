/*
 * Builds an AHZFrame2 around an anonymous AHZWindowDecorate whose border insets come from the
 * arguments.
 */
package renravan.util;

import renravan.compon.window.AHZFrame2;
import renravan.compon.window.AHZWindowDecorate;

import java.awt.Insets;

public class WindowUtil {

	public static AHZFrame2 getFrame2(int topHeight, int bottomHeight, int leftRightWidth) {
		AHZWindowDecorate dec = new AHZWindowDecorate() {

			private static final long serialVersionUID = 2352803869725174973L;

			@Override
			protected Insets createDecorateInsets() {
				// Left and right share one width, e.g. getFrame2(30, 5, 6) gives top 30, left 6,
				// bottom 5, right 6.
				return new Insets(topHeight, leftRightWidth, bottomHeight, leftRightWidth);
			}

		};

		AHZFrame2 adw = new AHZFrame2(dec);
		return adw;
	}

}
