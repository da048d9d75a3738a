/*
 * Builds an undecorated, non-opaque frame whose content is a background component supplied by a
 * subclass, edged by four components sized from the decorate insets. The top edge is handed to
 * WindowDrag, and the left, right and bottom edges go to a WindowResizeDrag. The centre of the
 * background is left empty. Subclasses change the look by overriding the create methods.
 */
package org.renleza.ui.window;

import com.sun.awt.AWTUtilities;
import renravan.compon.window.function.WindowDrag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

public abstract class AbstractWindowDecorate extends JFrame{

	private static final long serialVersionUID = -9203182131582438122L;

	private Insets decorateInsets=new Insets(50,4,4,4);
	private JComponent bgComponent=null;

	public AbstractWindowDecorate() {
		// windowDecorateInit runs from the constructor, so overridden create methods execute
		// before the subclass's own fields are initialised.
		windowDecorateInit();
	}

	protected void windowDecorateInit() {
		decorateInsets=createDecorateInsets();
		bgComponent=createBgComponent();
		Component 
		top=createTopDecorate(),
		left=createLeftDecorate(),
		bottom=createBottomDecorate(),
		right=createRightDecorate();

		// BorderLayout uses the preferred height of north and south and the preferred width of
		// west and east. So the inset values fix each border's thickness, while the layout
		// stretches the other side.
		setDecorateBorderSize(top, new Dimension(Integer.MAX_VALUE, decorateInsets.top));
		setDecorateBorderSize(left, new Dimension(decorateInsets.left, Integer.MAX_VALUE));
		setDecorateBorderSize(bottom, new Dimension(Integer.MAX_VALUE, decorateInsets.bottom));
		setDecorateBorderSize(right, new Dimension(decorateInsets.right, Integer.MAX_VALUE));

		setLayout(new BorderLayout());
		bgComponent.setLayout(new BorderLayout());
		add(bgComponent);

		bgComponent.add(top,BorderLayout.NORTH);
		bgComponent.add(left,BorderLayout.WEST);
		bgComponent.add(bottom,BorderLayout.SOUTH);
		bgComponent.add(right,BorderLayout.EAST);

		decorateInitComponentListener(top, left, right, bottom);

		setUndecorated(true);
		// setUndecorated comes first because per-pixel transparency needs an undecorated frame.
		// Both calls happen before the frame becomes displayable.
		AWTUtilities.setWindowOpaque(this,false);

	}

	protected abstract JComponent createBgComponent();

	private void setDecorateBorderSize(Component c,Dimension dim) {
		c.setMinimumSize(dim);
		c.setMaximumSize(dim);
		c.setPreferredSize(dim);
	}

	public Insets getDecorateInsets(){
		return decorateInsets;
	}

	protected Insets createDecorateInsets() {
		return new Insets(50, 4, 4, 4);
	}


	protected Component createTopDecorate() {
		JLabel label=new JLabel();
		return label;
	}


	protected Component createLeftDecorate() {
		JLabel label=new JLabel();
		return label;
	}

	protected  Component createBottomDecorate() {
		JLabel label=new JLabel();
		return label;
	}

	protected  Component createRightDecorate() {
		JLabel label=new JLabel();
		return label;
	}

	protected void decorateInitComponentListener(
			Component top,
			Component left,
			Component right,
			Component bottom) {
		new WindowDrag(this, top);
		WindowResizeDrag resizeDrag=new WindowResizeDrag(this);
		// No top resize edge is registered, so the top strip only goes to WindowDrag.
		resizeDrag.setResizeComponent(left, WindowResizeDrag.LEFT);
		resizeDrag.setResizeComponent(right, WindowResizeDrag.RIGHT);
		resizeDrag.setResizeComponent(bottom, WindowResizeDrag.BOTTOM);
	}

}
