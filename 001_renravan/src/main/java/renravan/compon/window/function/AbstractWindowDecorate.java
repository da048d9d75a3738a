/*
 * Builds a transparent, undecorated frame that draws a border around a background component
 * supplied by a subclass. The border is four edge components, each as thick as one side of the
 * decorate insets, placed in a BorderLayout around the background. The top edge is passed to
 * WindowDrag, and the left, right and bottom edges resize the frame through WindowResizeDrag.
 * windowDecorateInit runs from the constructor, so the overridable create methods are called while
 * a subclass is still being constructed.
 */
package renravan.compon.window.function;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

public abstract class AbstractWindowDecorate extends JFrame {

	private static final long serialVersionUID = -9203182131582438122L;

	/**
	 * This initial value is replaced by createDecorateInsets during construction.
	 */
	private Insets decorateInsets = new Insets(50, 4, 4, 4);

	public JComponent bgComponent = null;

	public AbstractWindowDecorate() {
		this.windowDecorateInit();
	}

	protected void windowDecorateInit() {

		decorateInsets = this.createDecorateInsets();
		bgComponent = this.createBgComponent();

		Component top = createTopDecorate();
		Component left = createLeftDecorate();
		Component bottom = createBottomDecorate();
		Component right = createRightDecorate();
		// Each edge is fixed at its inset thickness in one direction; BorderLayout stretches north
		// and south pieces to the full width and west and east pieces to the available height.
		this.setDecorateBorderSize(top, new Dimension(Integer.MAX_VALUE, decorateInsets.top));
		this.setDecorateBorderSize(left, new Dimension(decorateInsets.left, Integer.MAX_VALUE));
		this.setDecorateBorderSize(bottom, new Dimension(Integer.MAX_VALUE, decorateInsets.bottom));
		this.setDecorateBorderSize(right, new Dimension(decorateInsets.right, Integer.MAX_VALUE));

		this.setLayout(new BorderLayout());
		bgComponent.setLayout(new BorderLayout());

		this.add(bgComponent);
		bgComponent.add(top, BorderLayout.NORTH);
		bgComponent.add(left, BorderLayout.WEST);
		bgComponent.add(bottom, BorderLayout.SOUTH);
		bgComponent.add(right, BorderLayout.EAST);

		this.decorateInitComponentListener(top, left, right, bottom);
		this.setUndecorated(true);
		// Makes the frame's background transparent, so only painted components are visible.
		AWTUtilities.setWindowOpaque(this, false);
	}

	protected abstract JComponent createBgComponent();

	/**
	 * Minimum, maximum and preferred are all set, so any layout sees the same fixed size.
	 */
	private void setDecorateBorderSize(Component c, Dimension dim) {
		c.setMinimumSize(dim);
		c.setMaximumSize(dim);
		c.setPreferredSize(dim);
	}

	public Insets getDecorateInsets() {
		return decorateInsets;
	}

	protected Insets createDecorateInsets() {
		return new Insets(50, 4, 4, 4);
	}

	protected Component createTopDecorate() {
		JLabel label = new JLabel();
		return label;
	}

	protected Component createLeftDecorate() {
		JLabel label = new JLabel();
		return label;
	}

	protected Component createBottomDecorate() {
		JLabel label = new JLabel();
		return label;
	}

	protected Component createRightDecorate() {
		JLabel label = new JLabel();
		return label;
	}

	/**
	 * The WindowDrag instance is not kept; no TOP resize edge is registered, so only left, right
	 * and bottom resize.
	 */
	protected void decorateInitComponentListener(Component top, Component left, Component right, Component bottom) {
		new WindowDrag(this, top);
		WindowResizeDrag resizeDrag = new WindowResizeDrag(this);
		resizeDrag.setResizeComponent(left, WindowResizeDrag.LEFT);
		resizeDrag.setResizeComponent(right, WindowResizeDrag.RIGHT);
		resizeDrag.setResizeComponent(bottom, WindowResizeDrag.BOTTOM);
	}

}
