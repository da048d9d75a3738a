/*
 * Builds the undecorated, non-opaque frame that forms a custom window's visible shell. A subclass
 * supplies the background component, and may override the inset sizes and the four edge
 * components; the edges are pinned to the inset thicknesses and laid around the background. The
 * top edge drags the whole frame, while the left, right and bottom edges resize it through
 * WindowResizeDrag. getDecorateInsets is read by AbstractWindow to fit its dialog inside.
 */
package org.renleza.ui.ad;

import com.sun.awt.AWTUtilities;
import renravan.compon.window.function.WindowDrag;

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
     * Replaced by createDecorateInsets during construction; it may be shared with callers of
     * getDecorateInsets, so they should not mutate it.
     */
    private Insets decorateInsets = new Insets(50, 4, 4, 4);

    private JComponent bgComponent = null;         // 背景

    public AbstractWindowDecorate() {
        windowDecorateInit();
    }
    
    /**
     * 1、设置背景
     * 2、创建四个边界框
     * 3、设置边界大小
     * 4、使用BorderLayout进行组件装饰
     * 5、添加拖拽功能对四个边框
     * 6、设计为不装饰
     * 7、 设置整个窗体透明。
     */
    protected void windowDecorateInit() {
        
        // These overridable factories run from the superclass constructor, before a subclass's own
        // fields are initialised or its constructor body runs, so overrides must not depend on
        // either.
        decorateInsets = createDecorateInsets();
        
        bgComponent = createBgComponent();
        
        Component top = createTopDecorate();
        Component left = createLeftDecorate();
        Component bottom = createBottomDecorate();
        Component right = createRightDecorate();
        
        // BorderLayout reads only the preferred height of NORTH/SOUTH and the preferred width of
        // WEST/EAST, so the MAX_VALUE sides are ignored and each edge stretches along its side.
        setDecorateBorderSize(top, new Dimension(Integer.MAX_VALUE, decorateInsets.top));
        setDecorateBorderSize(left, new Dimension(decorateInsets.left, Integer.MAX_VALUE));
        setDecorateBorderSize(bottom, new Dimension(Integer.MAX_VALUE, decorateInsets.bottom));
        setDecorateBorderSize(right, new Dimension(decorateInsets.right, Integer.MAX_VALUE));

        setLayout(new BorderLayout());
        bgComponent.setLayout(new BorderLayout());
        
        add(bgComponent);
        bgComponent.add(top, BorderLayout.NORTH);
        bgComponent.add(left, BorderLayout.WEST);
        bgComponent.add(bottom, BorderLayout.SOUTH);
        bgComponent.add(right, BorderLayout.EAST);

        decorateInitComponentListener(top, left, right, bottom);

        setUndecorated(true);   // 一定要先设置setUndecorated，再setOpaque

        AWTUtilities.setWindowOpaque(this, false);  // 设置整个窗体透明
    }

    // 创建背景图片
    protected abstract JComponent createBgComponent();

    // 设置边缘装饰大小
    private void setDecorateBorderSize(Component c, Dimension dim) {
        c.setMinimumSize(dim);
        c.setMaximumSize(dim);
        c.setPreferredSize(dim);
    }

    // 返回decorate各边象素大小
    public Insets getDecorateInsets() {
        return decorateInsets;
    }

    // 可以被重写告诉 decorate 各边的象素大小
    protected Insets createDecorateInsets() {
        return new Insets(50, 4, 4, 4);
    }

    // 可以被重写 上标题边框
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

    // 拖动逻辑
    protected void decorateInitComponentListener(Component top, Component left, Component right, Component bottom) {
        // The top edge moves the frame; no TOP resize is registered, so the top edge never resizes
        // it.
        new WindowDrag(this, top);

        WindowResizeDrag resizeDrag = new WindowResizeDrag(this);
        resizeDrag.setResizeComponent(left, WindowResizeDrag.LEFT);
        resizeDrag.setResizeComponent(right, WindowResizeDrag.RIGHT);
        resizeDrag.setResizeComponent(bottom, WindowResizeDrag.BOTTOM);
    }
}
