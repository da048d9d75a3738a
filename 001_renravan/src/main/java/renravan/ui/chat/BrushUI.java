/*
 * Holds a shop pk in a static field that BrushPanel reads once in its constructor, so it must be
 * set before the panel is built.
 */
package renravan.ui.chat;

/**
 * 刷子记录: whose record BrushPanel shows.
 */
public class BrushUI {

	public static String pkOrg;
}
