/*
 * Shows content in an undecorated dialog placed inside a separate border frame, the decorate,
 * which is also the dialog's owner. The dialog fills the decorate's area minus its decorate
 * insets. A listener on the decorate realigns the dialog whenever the decorate is resized or
 * moved. Size, location, title, icon, resizable and visible setters apply to both windows, so
 * callers work with the outer size and position.
 */
package renravan.compon.window.function;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JDialog;

public abstract class AbstractWindow extends JDialog {

	private static final long serialVersionUID = -1813373546267784964L;

	// 保存AbstractWindowDecorate的引用
	private AbstractWindowDecorate windowDecorate;

	/**
	 * The decorate becomes the dialog's owner and must not be null, since windowInit registers a
	 * listener on it straight away.
	 */
	public AbstractWindow(AbstractWindowDecorate decorate) {
		super(decorate);
		this.windowDecorate = decorate;
		windowInit();
	}

	/**
	 * 在添加了decorate属性后，窗体的属性需要重新设置。<br>
	 * 在创建窗体的时候，会自动调用这个方法。
	 */
	protected void windowInit() {
		// No native frame on the dialog; the decorate supplies the visible edges around it.
		this.setUndecorated(true);
		this.getContentPane().setBackground(Color.BLUE);
		this.initSizeLocationListener();
	}

	/**
	 * 监听windowDecorate的大小和位置变化，使本窗口随之调整<br>
	 */
	protected void initSizeLocationListener() {
		// Both callbacks rebuild bounds from the decorate's current bounds and insets, so the
		// dialog follows every resize or move of the decorate, including drags made on its edges.
		ComponentListener decorateListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				autoWindowResize();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				autoWindowMove();
			}
		};

		windowDecorate.addComponentListener(decorateListener);
	}

	/**
	 * Keeps this dialog's x and y and takes the decorate's size minus its insets, e.g. a 400x300
	 * decorate with insets (50,4,4,4) gives 392x246. Calls super.setBounds so this class's setSize
	 * and setLocation, which would push values back onto the decorate, are not used.
	 */
	private void autoWindowResize() {
		Rectangle d = windowDecorate.getBounds();
		Rectangle windowRect = this.getBounds();
		Insets decorateInsets = windowDecorate.getDecorateInsets();

		Dimension newDim = new Dimension(d.width - decorateInsets.left - decorateInsets.right, d.height - decorateInsets.top - decorateInsets.bottom);
		super.setBounds(windowRect.x, windowRect.y, newDim.width, newDim.height);
	}

	/**
	 * Places the dialog at the decorate's location shifted by its left and top insets, e.g. a
	 * decorate at (100,200) with insets (50,4,4,4) puts the dialog at (104,250); the size is
	 * unchanged.
	 */
	private void autoWindowMove() {
		Point decoratePoint = windowDecorate.getLocation();
		Rectangle windowRect = this.getBounds();
		Insets decorateInsets = windowDecorate.getDecorateInsets();

		Point newPoint = new Point(decoratePoint.x + decorateInsets.left, decoratePoint.y + decorateInsets.top);
		super.setBounds(newPoint.x, newPoint.y, windowRect.width, windowRect.height);
	}

	// 同时设置windowDecorate是否可调整大小
	@Override
	public void setResizable(boolean resizable) {
		super.setResizable(resizable);
		windowDecorate.setResizable(resizable);
	}

	@Override
	public void setVisible(boolean b) {
		// Shows or hides both windows, then aligns the dialog to the decorate's current bounds.
		super.setVisible(b);
		windowDecorate.setVisible(b);

		// 按windowDecorate重新对齐大小和位置
		this.autoWindowResize();
		this.autoWindowMove();
	}

	@Override
	public void setSize(Dimension d) {
		this.setSize(d.width, d.height);
	}

	@Override
	public void setSize(int width, int height) {
		// Takes the outer size and gives it to the decorate, while the dialog gets that size minus
		// the insets, e.g. setSize(400,300) with insets (50,4,4,4) makes the dialog 392x246.
		Insets decorateInsets = windowDecorate.getDecorateInsets();

		Dimension newDim = new Dimension(width - decorateInsets.left - decorateInsets.right, height - decorateInsets.top - decorateInsets.bottom);
		super.setSize(newDim.width, newDim.height);
		windowDecorate.setSize(width, height);
	}

	@Override
	public void setLocation(int x, int y) {
		// Takes (x, y) as the decorate's new position. The dialog's point is worked out from the
		// decorate's location read before the move; once the decorate moves, its componentMoved
		// callback runs autoWindowMove with the new location.
		Point decoratePoint = windowDecorate.getLocation();
		Insets decorateInsets = windowDecorate.getDecorateInsets();
		Point newPoint = new Point(decoratePoint.x + decorateInsets.left, decoratePoint.y + decorateInsets.top);
		this.windowDecorate.setLocation(x, y);
		super.setLocation(newPoint.x, newPoint.y);
	}

	@Override
	public void setLocation(Point p) {
		this.setLocation(p.x, p.y);
	}

	@Override
	public void setIconImage(Image image) {
		super.setIconImage(image);
		windowDecorate.setIconImage(image);
	}

	// 同时设置windowDecorate的图标
	@Override
	public synchronized void setIconImages(List<? extends Image> icons) {
		super.setIconImages(icons);
		windowDecorate.setIconImages(icons);
	}

	// 重写setTitle方法
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		windowDecorate.setTitle(title);
	}

	/**
	 * 废弃此方法，如果想设置Bounds，更改这个方法就可以
	 */
	@Deprecated // 废弃此方法，如果想设置Bounds，更改这个方法就可以
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Sets only the dialog's bounds and leaves the decorate untouched.
		super.setBounds(x, y, width, height);
	}

	/**
	 * 废弃此方法，如果想设置Bounds，更改这个方法就可以
	 */
	@Deprecated // 废弃此方法，如果想设置Bounds，更改这个方法就可以
	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}

}
