/*
 * Paints one image onto a resizable canvas in nine slices, so the picture stretches to any canvas
 * size while its corners keep their pixel size. The four corners are copied as arc_w by arc_w
 * squares, the four edge strips stretch along one axis only, and the centre stretches both ways.
 * paint() works from the current canvas and image sizes, so it must be called again after the
 * canvas is resized.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.videoplayer.util.ResourceUtil;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;

/**
 * 带圆角的自适应画布，设置圆角宽度会影响画布最小显示尺寸
 */
public class AdaptiveCanvas extends Canvas {
    /**
     * Side length in pixels of each corner square, used for both the source image and the canvas.
     */
    int arc_w = 10;// 圆角宽度
    Image image;

    public AdaptiveCanvas(Image img, int arcWidth) {
        this.image = img;
        this.arc_w = arcWidth;
    }

    public AdaptiveCanvas(String name, int arcWidth) {
        this(new Image(ResourceUtil.getImageURLString(name)), arcWidth);
    }

    /**
     * 渲染显示图片到画布（九宫格方式拉伸，四角保持原尺寸）
     */
    public void paint() {
        final GraphicsContext gc = this.getGraphicsContext2D();
        final double iw = image.getWidth(), ih = image.getHeight();
        final double cw = this.getWidth(), ch = this.getHeight();

        gc.clearRect(0, 0, cw, ch);// 清除

        gc.drawImage(image, 0, 0, arc_w, arc_w, 0, 0, arc_w, arc_w);
        // Top edge strip: with arc_w 10, a 40-wide image and a 100-wide canvas, source x 10..30
        // (20 wide) is stretched to canvas x 10..90 (80 wide).
        gc.drawImage(image, arc_w, 0, iw - arc_w * 2, arc_w, arc_w, 0, cw - arc_w * 2,
                arc_w);
        gc.drawImage(image, iw - arc_w, 0, arc_w, arc_w, cw - arc_w, 0, arc_w, arc_w);

        gc.drawImage(image, 0, arc_w, arc_w, ih - arc_w * 2, 0, arc_w, arc_w,
                ch - arc_w * 2);
        // The centre stretches both ways; the side strips around it keep arc_w in one direction,
        // so the corners never scale.
        gc.drawImage(image, arc_w, arc_w, iw - arc_w * 2, ih - arc_w * 2, arc_w, arc_w,
                cw - arc_w * 2, ch - arc_w * 2);
        gc.drawImage(image, iw - arc_w, arc_w, arc_w, ih - arc_w * 2, cw - arc_w, arc_w,
                arc_w, ch - arc_w * 2);

        gc.drawImage(image, 0, ih - arc_w, arc_w, arc_w, 0, ch - arc_w, arc_w, arc_w);
        gc.drawImage(image, arc_w, ih - arc_w, iw - arc_w * 2, arc_w, arc_w, ch - arc_w,
                cw - arc_w * 2, arc_w);
        gc.drawImage(image, iw - arc_w, ih - arc_w, arc_w, arc_w, cw - arc_w,
                ch - arc_w, arc_w, arc_w);

    }

    /**
     * 可拉伸
     */
    public boolean isResizable() {
        return true;
    }
}
