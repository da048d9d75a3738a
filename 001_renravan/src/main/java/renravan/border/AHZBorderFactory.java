package renravan.border;

import javax.swing.border.Border;

/**
 * <b>function:</b>Border factory, all the borders can be created by it<br>
 * @ClassName: AHZBorderFactory
 */
public class AHZBorderFactory {
	private static final RoundBorder roundBorder = new RoundBorder();

	/**
	 * @return: round border with gray color<br>
	 */
	public static Border createRoundBorder() {
		// Every caller gets the same shared instance; RoundBorder holds no per-component state, so
		// sharing it is possible.
		return roundBorder;
	}

}
