/*
 * Draws a seek bar as three children (a grey buffered bar, a green played bar and a draggable
 * thumb image) and positions them from three second values against the total length. The setters
 * store a value and, except setMaxTime, lay out again at once. The inner drag handler moves the
 * thumb by hand, sets the shared dragging flag so layout stops moving the thumb, and seeks the
 * player on release. While setToUnknow's sentinel length is in place, dragging is switched off.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.fx.FxMouseAdapter;
import com.garrifen.videoplayer.controller.PlayController;
import com.garrifen.videoplayer.util.ResourceUtil;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

/**
 * 自定义视频播放时间滑动条组件。
 */
public class TimeSlider extends Pane {
	/** 视频频长度，单位秒 */
	private double maxTime;
	/** 当前播放的时间点，单位秒 */
	private double currentTime;
	/** 当前缓冲的长度，单位秒 */
	private double bufferTime;
	private Image thumbImage;
	/** 滑块 */
	private ImageView thumb;
	/** 拖动滑动条时显示时间点的tip */
	private Tooltip draggingTooltip;
	/** 缓冲进度条 */
	private Rectangle bufferRect;
	/** 已播放的进度条 */
	private Rectangle playedRect;
	/** 滑块的半宽 */
	private int thumbHalfWidth;
	/** 当前是否正在拖动滑动条中... */
	private boolean dragging = false;
	/**
	 * 播放器组件。用它来设置播放的时间点。
	 */
	private PlayerPane playerPane;

	public TimeSlider(double maxTime, double currentTime, PlayerPane playerPane) {
		this.maxTime = maxTime;
		this.currentTime = currentTime;
		this.playerPane = playerPane;
		draggingTooltip = new Tooltip("");

		thumbImage = new Image(ResourceUtil.getImageURLString("time-slide-thumb.png"));
		// The thumb image is treated as 24 px wide. Both bars start at x = 12, so the thumb's
		// centre lines up with the end of the played bar.
		thumbHalfWidth = 12;
		thumb = new ImageView(thumbImage);
		thumb.addEventFilter(MouseEvent.ANY, new ThumbDragHandler());
		thumb.setId("timeSliderThumb");
		thumb.setCursor(Cursor.HAND);

		bufferRect = new Rectangle(thumbHalfWidth, 3f, 0, 2);
		bufferRect.setFill(Color.rgb(0x8E, 0x8E, 0x8E));

		playedRect = new Rectangle(thumbHalfWidth, 3f, 0, 2);
		playedRect.setFill(Color.rgb(0x7B, 0xBE, 0x4A));

		getChildren().addAll(new Node[] { bufferRect, playedRect, thumb });

		getStyleClass().add("time-slider");
		setPrefSize(0, 0);
	}

	protected void layoutChildren() {
		// Example: width 424 gives sliderW 400. With maxTime 200 and currentTime 50, the played
		// bar is 100 px wide and the thumb sits at x = 100, so its centre is at 112, where the bar
		// ends.
		double sliderW = getWidth() - thumbHalfWidth * 2;
		playedRect.setWidth(sliderW * currentTime / maxTime);
		bufferRect.setWidth(sliderW * bufferTime / maxTime);
		if (!dragging) {
			// 非拖动状态才需要重定位滑块位置。否则会有位置跳动。
			thumb.relocate(sliderW * currentTime / maxTime, (getHeight() - thumbImage.getHeight()) / 2);
		}
	}

	/**
	 * 把时间进度置成空闲状态。这里是视频正在加载时的状态。
	 */
	public void setToUnknow() {
		// This huge length makes both bar widths round to zero, and ThumbDragHandler checks for
		// the same value to refuse drags.
		maxTime = Long.MAX_VALUE;
		currentTime = 0;
		bufferTime = 0;
		layoutChildren();
	}

	public double getMaxTime() {
		return maxTime;
	}

	/**
	 * @param maxTimeSeconds
	 *            视频频长度，单位秒
	 */
	public void setMaxTime(double maxTimeSeconds) {
		// This does not lay out again, so the new length shows at the next layout pass or the next
		// setCurrentTime/setBufferTime call.
		this.maxTime = maxTimeSeconds;
	}

	public double getCurrentTime() {
		return currentTime;
	}

	/**
	 * @param currentTimeSeconds
	 *            当前播放的时间点，单位秒
	 */
	public void setCurrentTime(double currentTimeSeconds) {
		this.currentTime = currentTimeSeconds;
		layoutChildren();
	}

	public double getBufferTime() {
		return bufferTime;
	}

	/**
	 * 设置当前视频缓冲点。
	 * 
	 * @param bufferTimeSeconds
	 *            当前缓冲的长度，单位秒
	 */
	public void setBufferTime(double bufferTimeSeconds) {
		this.bufferTime = bufferTimeSeconds;
		layoutChildren();
	}

	/**
	 * 负责拖动时间滑块的处理。
	 */
	class ThumbDragHandler extends FxMouseAdapter {
		double oldValue;
		double thumbSx;
		double mouseSx;
		double wantTime;
		double dragTipY;

		@Override
		public void handle(MouseEvent event) {
			// 未知视频长度的情况下不允许拖动。
			if (TimeSlider.this.getMaxTime() != Long.MAX_VALUE) {
				super.handle(event);
			}
		}

		public void mousePressed(MouseEvent e) {
			thumbSx = thumb.getLayoutX();
			mouseSx = e.getScreenX();
			// e.getScreenY() - e.getY() is the screen y of the thumb's top edge, so the tip
			// appears just above the thumb.
			dragTipY = e.getScreenY() - e.getY() - 33; // (-33)是微调数
			draggingTooltip.show(getScene().getWindow(), e.getScreenX() - 20, dragTipY);
		};

		public void mouseDragged(MouseEvent e) {
			// While this is set, layoutChildren stops moving the thumb, so playback updates don't
			// pull it away from the mouse.
			dragging = true;
			thumb.setLayoutX(thumbSx + e.getScreenX() - mouseSx);
			// This inverts the layout formula. Example: layoutX 100 on a 400 px track with maxTime
			// 200 gives 100 s.
			wantTime = thumb.getLayoutX() * maxTime / (getWidth() - thumbHalfWidth * 2);
			draggingTooltip.setText(PlayController.formatTime(wantTime, -1));
			draggingTooltip.setX(e.getScreenX() - 20);
			draggingTooltip.setY(dragTipY);
		};

		public void mouseReleased(MouseEvent e) {
			boolean wasDragging = dragging;
			// The flag is cleared even when no seek follows, so the next layout snaps the thumb
			// back to currentTime.
			dragging = false;
			draggingTooltip.hide();
			// A plain click without a drag, or a target at or past the buffered point, leaves
			// playback where it is.
			if (!wasDragging || bufferTime <= wantTime) {
				// 如果时间点大于缓冲点，则忽略处理
				return;
			}
			playerPane.getController().getMediaPlayer().seek(Duration.seconds(wantTime));
		};

	}
}
