/*
 * Static helpers for the chat client's Swing UI. The static initializer builds shared text styles
 * and status icons once; the skin image, border and usable screen area are cached on first use.
 * Level badges are made by tiling small images side by side into a new ARGB image, and two factory
 * methods return translucent white panels. Window flashing goes through the Windows API, and
 * window shaking runs on a Swing timer. The text-pane helpers make their document changes on the
 * event thread, so callers on any thread can use them.
 */
package org.renleza.ui.util;

import renravan.util.SwingUtil;

import com.garrifen.toolkit.screenshot.Screenshotter;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.renleza.bean.enumtype.MsgType;
import org.renleza.ui.ChatTray;

public class UIUtil {
	/**
	 * Text attribute sets shared by every chat pane; changing one changes the look everywhere it
	 * is applied.
	 */
	public static final SimpleAttributeSet MSG_MY_HEADER = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_OTHER_HEADER = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_CONTENT = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_CONTENT_IMAGE = new SimpleAttributeSet();
	public static final SimpleAttributeSet MSG_FLASH = new SimpleAttributeSet();
	public static final SimpleAttributeSet SEARCHHISTORY = new SimpleAttributeSet();
	public static final Font MSG_OTHER_FONT;
	public static final Color MSG_OTHER_COLOR;
	/**
	 * Status icons are loaded from paths relative to the working directory; an ImageIcon for a
	 * missing file is simply empty rather than an error.
	 */
	public static ImageIcon ONLINE_IMAGE = null;
	public static ImageIcon BUSY_IMAGE = null;
	public static ImageIcon LEAVE_IMAGE = null;
	public static ImageIcon OFFLINE_IMAGE = null;
	public static Map<MsgType, ImageIcon> USER_TYPE_MAP = null;
	static {
		StyleConstants.setFontSize(MSG_MY_HEADER, 12);
		StyleConstants.setFontFamily(MSG_MY_HEADER, "微软雅黑");
		StyleConstants.setFontSize(MSG_OTHER_HEADER, 12);
		StyleConstants.setFontFamily(MSG_OTHER_HEADER, "微软雅黑");
		StyleConstants.setFontSize(MSG_CONTENT, 12);
		StyleConstants.setFontFamily(MSG_CONTENT, "微软雅黑");
		StyleConstants.setForeground(MSG_MY_HEADER, new Color(0, 128, 64));
		StyleConstants.setForeground(MSG_OTHER_HEADER, new Color(0, 0, 255));
		StyleConstants.setForeground(MSG_CONTENT, Color.BLACK);
		StyleConstants.setFontSize(MSG_FLASH, 12);
		StyleConstants.setFontFamily(MSG_FLASH, "微软雅黑");
		StyleConstants.setForeground(MSG_FLASH, Color.GRAY);
		StyleConstants.setLineSpacing(MSG_MY_HEADER, 0.0F);
		StyleConstants.setLineSpacing(MSG_OTHER_HEADER, 0.0F);
		StyleConstants.setLineSpacing(MSG_CONTENT, 0.0F);
		StyleConstants.setSpaceAbove(MSG_MY_HEADER, 0.0F);
		StyleConstants.setSpaceAbove(MSG_OTHER_HEADER, 0.0F);
		StyleConstants.setSpaceAbove(MSG_CONTENT, 0.0F);
		// The image style sets only space above, so an inserted picture gets a 3 pt gap from the
		// line before it.
		StyleConstants.setSpaceAbove(MSG_CONTENT_IMAGE, 3.0F);

		StyleConstants.setSpaceBelow(MSG_MY_HEADER, 0.0F);
		StyleConstants.setSpaceBelow(MSG_OTHER_HEADER, 0.0F);
		StyleConstants.setSpaceBelow(MSG_CONTENT, 0.0F);
		StyleConstants.setFirstLineIndent(MSG_CONTENT, 15.0F);
		
		StyleConstants.setBackground(SEARCHHISTORY, Color.YELLOW);

		// These repeat the other-user header style (same family, 12 pt, pure blue) for code that
		// needs a Font and Color rather than an attribute set.
		MSG_OTHER_FONT = new Font("微软雅黑", Font.PLAIN, 12);
		MSG_OTHER_COLOR = new Color(0, 0, 255);

		ONLINE_IMAGE = new ImageIcon("flower/info/status/line.png");
		BUSY_IMAGE = new ImageIcon("flower/info/status/busy.png");
		LEAVE_IMAGE = new ImageIcon("flower/info/status/leave.png");
		OFFLINE_IMAGE = new ImageIcon("flower/info/status/ofline.png");

		USER_TYPE_MAP = new HashMap<MsgType, ImageIcon>(4);
		USER_TYPE_MAP.put(MsgType.US_ONLINE, ONLINE_IMAGE);
		USER_TYPE_MAP.put(MsgType.US_BUSY, BUSY_IMAGE);
		USER_TYPE_MAP.put(MsgType.US_LEAVE, LEAVE_IMAGE);
		// HashMap accepts a null key, so looking up a user whose status is null gives the offline
		// icon.
		USER_TYPE_MAP.put(null, OFFLINE_IMAGE);
		USER_TYPE_MAP.put(MsgType.US_OFFLINE, OFFLINE_IMAGE);
	}

	/**
	 * 获取系统中的透明度
	 */
	private static float staticAlpha = 1F;
	/**
	 * Starts at 1, so the rounded panel below paints fully opaque white.
	 */
	public static float getStaticAlpha() {
		return staticAlpha;
	}
	/**
	 * 静态的图片
	 */
	private static Image staticBGImage = null;
	/**
	 * 获取背景图片
	 */
	public static Image getStaticBGImage() {
		// Loaded lazily and kept; a call to setStaticBGImage replaces it, and setting it back to
		// null makes the next get reload the default skin.
		if(staticBGImage == null) {
			staticBGImage = SwingUtil.getImage(new File("flower/info/image/skin/1.jpg"));
		}
		return staticBGImage;
	}	
	public static void setStaticBGImage(Image staticBGImage) {
		UIUtil.staticBGImage = staticBGImage;
	}
	private static Border staticBorder = null;
	public static void setStaticBorder(Border staticBorder) {
		UIUtil.staticBorder = staticBorder;
	}
	/**
	 * 获取控件边框对象
	 */
	public static Border getStaticBorder() {
		// Built on first request as a one-pixel dark gray line border; a border passed to
		// setStaticBorder is returned instead.
		if(staticBorder == null) {
			staticBorder = BorderFactory.createLineBorder(new Color(95, 95, 95));
		}
		return staticBorder;
	}
	/**
	 * 获取好友的信誉等级
	 * @param level
	 *            参数
	 * @return 设置图片
	 */
	public static Image getCreditLevelImage(int level) {
		// Maps the level to an icon file number (type) and a repeat count (num). For example,
		// level 120 falls in the 91 to 150 band, giving type 1 and num 4: four copies of 1.gif
		// side by side.
		int type = 0;
		int num = 0;
		// Every level below 4, including zero and negatives, gets a single copy of icon 5.
		if (level < 4) {
			type = 5;
			num = 1;
		} else if (level >= 4 && level <= 10) {
			type = 1;
			num = 1;
		} else if (level >= 11 && level <= 40) {
			type = 1;
			num = 2;
		} else if (level >= 41 && level <= 90) {
			type = 1;
			num = 3;
		} else if (level >= 91 && level <= 150) {
			type = 1;
			num = 4;
		} else if (level >= 151 && level <= 250) {
			type = 1;
			num = 5;
		} else if (level >= 251 && level <= 500) {
			type = 2;
			num = 1;
		} else if (level >= 501 && level <= 1000) {
			type = 2;
			num = 2;
		} else if (level >= 1001 && level <= 2000) {
			type = 2;
			num = 3;
		} else if (level >= 2001 && level <= 5000) {
			type = 2;
			num = 4;
		} else if (level >= 5001 && level <= 10000) {
			type = 2;
			num = 5;
		} else if (level >= 10001 && level <= 20000) {
			type = 3;
			num = 1;
		} else if (level >= 20001 && level <= 50000) {
			type = 3;
			num = 2;
		} else if (level >= 50001 && level <= 100000) {
			type = 3;
			num = 3;
		} else if (level >= 50001 && level <= 100000) {
			type = 3;
			num = 4;
		} else if (level >= 100001 && level <= 200000) {
			type = 3;
			num = 5;
		} else if (level >= 200001 && level <= 500000) {
			type = 4;
			num = 1;
		} else if (level >= 500001 && level <= 1000000) {
			type = 4;
			num = 2;
		} else if (level >= 2000001 && level <= 5000000) {
			type = 4;
			num = 3;
		} else if (level >= 5000001 && level <= 10000000) {
			type = 4;
			num = 4;
		} else if (level > 10000000) {
			type = 4;
			num = 5;
		}
		if (type == 0 && num == 0) {// 没有匹配的等级则不显示
			return null;
		}
		BufferedImage flower = SwingUtil.getImage(new File("flower/info/credit/"
				+ type + ".gif"));

		// The canvas is exactly num icons wide and one icon high, so the copies fill it with no
		// gaps.
		BufferedImage image = new BufferedImage(flower.getWidth() * num,
				flower.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();

		for (int i = 0; i < num; i++) {
			g2d.drawImage(flower, i * flower.getWidth(), 0, null);
		}
		g2d.dispose();
		return image;
	}

	/**
	 * 根据店铺的等级获取店铺的等级图片
	 * 
	 * @param level
	 *            等级值
	 * @return 等级图片
	 */
	public static BufferedImage getShopLevelImage(int level) {
		// Anything below 1 returns a single star image instead of a composed one.
		if (level < 1) {
			return SwingUtil
					.getImage(new File("flower/info/level/star.png"));
		}
		int sunNum = 0;
		int moonNum = 0;
		int starNum = 0;

		// Counts work in base 4: a sun is 16 levels, a moon 4, a star 1. For example, level 23
		// gives 1 sun with 7 left, then 1 moon with 3 left, then 3 stars, which is 5 icons and 90
		// pixels wide.
		sunNum = level / 16;
		level -= sunNum * 16;

		moonNum = level / 4;
		level -= moonNum * 4;

		starNum = level;

		// Each icon is drawn in an 18 pixel square, and x moves right by 18 after each one, so
		// suns come first, then moons, then stars.
		int width = 18 * (sunNum + moonNum + starNum);
		int height = 18;

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		int x = 0;
		BufferedImage img = null;

		Graphics2D g2d = image.createGraphics();
		// Each picture is loaded only when its count is nonzero, and img is reused for the next
		// group.
		if (sunNum != 0) {
			img = SwingUtil.getImage(new File("flower/info/level/sun.png"));
		}
		for (int i = 0; i < sunNum; i++) {
			g2d.drawImage(img, x, 0, null);
			x += 18;
		}

		if (moonNum != 0) {
			img = SwingUtil.getImage(new File("flower/info/level/moon.png"));
		}
		for (int i = 0; i < moonNum; i++) {
			g2d.drawImage(img, x, 0, null);
			x += 18;
		}

		if (starNum != 0) {
			img = SwingUtil.getImage(new File("flower/info/level/star.png"));
		}
		for (int i = 0; i < starNum; i++) {
			g2d.drawImage(img, x, 0, null);
			x += 18;
		}
		g2d.dispose();
		return image;
	}
	
	/**
	 * 返回白色的圆角面板
	 */
	public static JComponent getWhiteRoundRectPanel() {
		JComponent c = new JPanel() {
			private static final long serialVersionUID = 1010395166494021463L;
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				g2d.setColor(Color.WHITE);
				// The white fill uses the shared alpha with SRC_OVER, so what lies behind shows
				// through when the alpha is below 1.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,UIUtil.getStaticAlpha()));
				g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
				// The composite is restored before the normal painting so that later drawing is
				// not made translucent as well.
				g2d.setComposite(oldc);
				super.paintComponent(g2d);
			}
		};
		// Non-opaque, so Swing does not fill the full rectangle and the rounded corners stay
		// see-through.
		c.setOpaque(false);
		return c;
	}
	
	/**
	 * 返回白色的半透明矩形面板
	 */
	public static JComponent getWhiteRectPanel() {
		JComponent c = new JPanel() {
			private static final long serialVersionUID = 1010395166494021463L;
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				g2d.setColor(Color.WHITE);
				// A fixed 90 percent white, not tied to the shared alpha used by the rounded
				// panel.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.9f));
				g2d.fillRect(0, 0, getWidth(), getHeight());
				g2d.setComposite(oldc);
				super.paintComponent(g2d);
			}
		};
		c.setOpaque(false);
		return c;
	}
	
	/**
	 * 在JTextPane中加入文字
	 * @param textP 对象
	 * @param s 文字内容
	 */
	public static void insertTextPaneString(final JTextPane textP,final String s) {
		// Always queued, even from the event thread, so the text lands after any edits already
		// waiting; null attributes mean the text takes on the attributes around it.
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try { 
					textP.getStyledDocument().insertString(textP.getStyledDocument().getLength(),s,null);
				} catch (BadLocationException e) {
					e.printStackTrace();
				} 
			}
		});
		
	}
	
	/**
	 * 在swing主线程中运行
	 */
	public static void swingRun(Runnable run){
		// Queues the task for the event dispatch thread and returns at once; it does not wait for
		// the task to run.
		SwingUtilities.invokeLater(run);
	}
	/**
	 * 在JTextPane中加入Image
	 * @param textP 对象
	 * @param i 图片
	 */
	public static void insertTextPaneImage(final JTextPane textP,final Image i) {
		UIUtil.swingRun(new Runnable() {
			public void run() {
				// JTextPane puts the icon at the caret, replacing any selected text, not at the
				// document end.
				textP.insertIcon(new ImageIcon(i));
			}
		});
	}
	
	/**
	 * 闪烁窗口(只对window有效)
	 */
	public static void startFlashWindow(Window f) {
		// Flashing uses the Windows API through JNA, so on any other system the call does nothing.
		if(!System.getProperty("os.name").toLowerCase().contains("window")){
			return;
		}
		if(f == null) {
			return;
		}
		// Flashing is only useful to draw attention, so a focused window or a hidden one is left
		// alone.
		if (f.isFocused() || !f.isVisible()) {
			return;
		}
		if (!(f instanceof Frame || f instanceof Dialog)) {
			return;
		}
		WinUser.FLASHWINFO info = new WinUser.FLASHWINFO();
		WinDef.HWND frameHw = new WinDef.HWND();
		// Takes the native handle of the AWT window so the Windows API can address it.
		frameHw.setPointer(Native.getComponentPointer(f));
		// The Windows API needs cbSize to hold the size of the struct.
		info.cbSize = info.size();
		info.hWnd = frameHw;
		// The caption and taskbar button flash 7 times, 400 ms apart.
		info.uCount = 7;
		info.dwFlags = 0x00000002 | 0x00000001;
		info.dwTimeout = 400;
		User32.INSTANCE.FlashWindowEx(info);
	}
	
	
	/**
	 * 窗口震动
	 */
	public static void startShakeWindow(final Window w) {
		if(!w.isVisible()) {
			return;
		}
		// Every 40 ms the window jumps to a random offset of up to 9 pixels each way from where it
		// started; after 15 ticks (about 600 ms) it returns to that spot.
		final Timer timer = new Timer(40, null);
		// The start position is captured once, so offsets never add up and the last step restores
		// it exactly.
		final Point p = w.getLocation();
		ActionListener l = new ActionListener() {
			int count = 15;
			public void actionPerformed(ActionEvent e) {
				Random ran = new Random(System.currentTimeMillis());
				int x = ran.nextInt(10);
				int y = ran.nextInt(10);
				boolean xb = ran.nextBoolean();
				boolean yb = ran.nextBoolean();
				w.setLocation(p.x + (xb ? x : -x ),p.y+ (yb ? y: -y));
				count--;
				if(count == 0) {
					// Stopping inside the listener is safe because the timer fires on the event
					// thread.
					timer.stop();
					w.setLocation(p);
				}
			}
		};
		timer.addActionListener(l);
		timer.start();
	}
	
	/**
	 * 屏幕截图
	 */
	public static BufferedImage windowScreenshot(Window w) {
		return Screenshotter.startShot(null);
	}
	
	private static Rectangle screenRect = null;
	/**
	 * 获取屏幕有效的矩形显示区域
	 */
	public static Rectangle getScreenRect() {
		// Computed once and cached, so a later change of resolution or taskbar position is not
		// seen. For example, a 1920 by 1080 screen with a 40 pixel bottom taskbar gives (0, 0,
		// 1920, 1040).
		if(screenRect == null) {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			Insets ins = Toolkit
					.getDefaultToolkit()
					.getScreenInsets(
							GraphicsEnvironment.getLocalGraphicsEnvironment()
									.getDefaultScreenDevice()
									.getDefaultConfiguration());
			screenRect = new Rectangle(0 + ins.left, 0 + ins.top, dim.width
					- ins.left - ins.right, dim.height - ins.top - ins.bottom);
		}
		return screenRect;
	}

	/**
	 * 释放所有窗口并销毁托盘图标
	 */
	public static void disposeWindow() {
		// Covers every window the application has created, owned or not, before the tray icon is
		// removed.
		for (Window window : Frame.getWindows()) {
			window.dispose();
		}
		ChatTray.destroyTray();
	}
	
	/**
	 *  把聊天中的关键字设置为高亮背景
	 */
	public static void textPaneKeyWordChanageBG(final JTextPane textPane,final String keyword){
		if(textPane == null || keyword == null){
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					
					StyledDocument document = textPane.getStyledDocument();
					int kwLength = keyword.length();
					
					String text = null;
					int docLength = document.getLength();
					
					// Slides a window of the keyword's length one character at a time. For
					// example, with a 10 character document and a 3 character keyword, start runs
					// from 0 to 7, and the test on end stops the window before it would run past
					// the end.
					for (int i = 0,end = kwLength,start = 0; (i < docLength) && (end<=docLength); i++,end = i + kwLength ,start = i) {
						text = document.getText(start, kwLength);
						if(keyword.equals(text)){
							// Passing true replaces all attributes in the match with
							// SEARCHHISTORY, so matched text drops its other styling (such as font
							// and color) and keeps only the yellow background.
							document.setCharacterAttributes(start, kwLength,SEARCHHISTORY, true);
						}
					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				} 
			}
		};
		
		// On the event thread the highlighting runs now, so it is done when this method returns;
		// from other threads it is queued.
		final boolean isEDT = SwingUtilities.isEventDispatchThread();
		if(isEDT){
			runnable.run();
		}else{
			SwingUtilities.invokeLater(runnable);
		}
	}
}
