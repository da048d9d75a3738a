/*
 * Builds the video player view, with a media area in the centre, a control bar at the bottom and a
 * play-history list on the right, and sends user actions to one PlayController at a time.
 * setPlayTask is the entry point. It marks or adds the list cell, stops the previous controller,
 * and then creates either an OnlinePlayController for previews or a TransferPlayController fed by
 * a local or remote VideoTransfer. Full screen moves the media wrapper and the control bar into a
 * separate stage's StackPane, and exitFullScreen moves them back. setWaiting and
 * setPlayButtonOnBufferChange keep the spinner and the play button in step with buffering.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.videoplayer.LocalVideoTransfer;
import com.garrifen.videoplayer.RemoteVideoTransfer;
import com.garrifen.videoplayer.VideoTransfer;
import com.garrifen.videoplayer.controller.OnlinePlayController;
import com.garrifen.videoplayer.controller.PlayController;
import com.garrifen.videoplayer.controller.TransferPlayController;
import com.garrifen.videoplayer.model.PlayListElement;
import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.ResourceUtil;
import com.garrifen.videoplayer.util.VideoUtil;

import java.util.LinkedList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.stage.Stage;

public class PlayerPane extends BorderPane {

	protected PlayListPane playListPane;
	public final ControlPane controlPane;

	protected Pane mediaViewWrapper;

	/**
	 * Swaps the shown media view. The old one is removed from the wrapper first, and a non-null
	 * new one is added with a double-click handler that toggles full screen. Passing null only
	 * clears the view.
	 */
	public void setMediaView(MediaView newMediaView ) {
		this.mediaViewWrapper.getChildren().remove(this.mediaView);
		this.mediaView = newMediaView;
		if(mediaView!=null){
			mediaViewWrapper.getChildren().add(mediaView);
			mediaView.setOnMouseClicked(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					if (event.getClickCount() == 2
							&& event.getButton() == MouseButton.PRIMARY) {
						// fullScreeStage is created by initFullScreenSettings in the constructor,
						// so it exists before any view can be clicked.
						if (PlayerPane.this.fullScreeStage.isFullScreen()) {
							PlayerPane.this.exitFullScreen();
						} else {
							PlayerPane.this.toFullScreen();
						}
					}
				}

			});
		}
	}

	/**
	 * Right-hand history panel. Its cells are built from VideoUtil.getListData() at construction,
	 * and setPlayTask appends more cells to playList later.
	 */
	public class PlayListPane extends BorderPane {
		public static final int PLAY_TYPE_LOCAL = 1;
		public static final int PLAY_TYPE_WATCH_ONLINE = 2;
		public static final int PLAY_TYPE_WATCH_DOWN = 3;
		VBox playList;

		class MouseHandler implements EventHandler<MouseEvent> {

			@Override
			public void handle(MouseEvent event) {
				Object source = event.getSource();
				// The handler is registered only on hideListBtn, so a primary click there swaps
				// this panel for the thin show label.
				if (source != playList) {
					if (source == hideListBtn
							&& event.getButton() == MouseButton.PRIMARY) {
						playerPane.hidePlayListPane();
					}
				}
			}

		}

		Slider timeSlider = new Slider();
		Label hideListBtn;
		MediaPlayer mediaPlayer;
		BorderPane mediaViewContainer;
		private PlayerPane playerPane;

		public PlayListPane(PlayerPane playerPane) {
			super();
			this.setId("playListPane");
			this.playerPane = playerPane;
			playList = new VBox();
			playList.setPadding(new Insets(10, 0, 0, 0));
			playList.setSpacing(10);
			// Cells are added in list-data order, the same order the next and previous buttons
			// index into.
			for (PlayListElement e : VideoUtil.getListData()) {
				playList.getChildren().add(new PlayListCell(e, playerPane));
			}

			Label label = new Label("播放记录");
			label.setPrefHeight(33);
			label.setMaxWidth(Integer.MAX_VALUE);
			label.setId("label");

			hideListBtn = new Label();
			hideListBtn.setId("hideListBtn");
			hideListBtn.setMaxHeight(Integer.MAX_VALUE);
			hideListBtn.setPrefWidth(12);
			hideListBtn.setCursor(Cursor.HAND);
			hideListBtn.setTooltip(new Tooltip("隐藏播放列表"));
			hideListBtn.addEventHandler(MouseEvent.MOUSE_CLICKED,
					new MouseHandler());

			setTop(label);

			setLeft(hideListBtn);

			ScrollPane scrollPane = new ScrollPane();

			scrollPane.setContent(playList);
			setCenter(scrollPane);
			this.setPrefWidth(150);
		}
	}

	/**
	 * Bottom control bar. It places its children by hand in layoutChildren, and its handlers act
	 * through the enclosing PlayerPane's controller field, which is null until the first play
	 * task.
	 */
	public class ControlPane extends HBox {
		public static final int gap = 50;
		private static final int timeSliderHeight = 8;
		public static final int SIGNLE = 1;
		public static final int SIGNLE_CYCLE = 2;
		public static final int RANDOM = 3;
		public static final int BY_ORDER = 4;
		public static final int BY_ORDER_CYCLE = 5;
		public final TimeSlider timeSlider;
		protected Button prevBtn;
		protected ToggleButton playBtn;
		protected Button nextBtn;
		protected Button stopBtn;
		protected ToggleButton volumeBtn;
		public final Slider volumeSlider;

		protected Label timeLabel;

		public ControlPane() {
			super();
			timeSlider = new TimeSlider(Long.MAX_VALUE, 0, PlayerPane.this);
			prevBtn = ResourceUtil.setId(new Button(), "prevButton");
			prevBtn.setTooltip(new Tooltip("播放上一个视频"));
			playBtn = ResourceUtil.setId(new ToggleButton(), "playButon");
			playBtn.setTooltip(new Tooltip("播放"));
			// Stays disabled until setPlayButtonOnBufferChange(true) reports that buffering is
			// done.
			playBtn.setDisable(true);
			playBtn.selectedProperty().addListener(
					new ChangeListener<Boolean>() {

						@Override
						public void changed(
								ObservableValue<? extends Boolean> observable,
								Boolean oldValue, Boolean newValue) {
							if (newValue) {
								playBtn.getTooltip().setText("点击暂停， 当前正在播放");
							} else {
								playBtn.getTooltip().setText("点击播放，当前已暂停");
							}

						}

					});

			nextBtn = ResourceUtil.setId(new Button(), "nextButton");
			nextBtn.setTooltip(new Tooltip("播放下一个视频"));
			stopBtn = ResourceUtil.setId(new Button(), "stopButton");
			volumeBtn = ResourceUtil.setId(new ToggleButton(), "volumeButton");
			volumeBtn.setSelected(true);
			volumeBtn.setTooltip(new Tooltip("声音已启用"));
			// Muting saves the controller's current volume and sets it to 0, and unmuting restores
			// the saved value. lastVolume starts at 0.0, so unmuting without an earlier save
			// restores volume 0.
			volumeBtn.selectedProperty().addListener(
					new ChangeListener<Boolean>() {
						// volume to restore when sound is enabled again
						double lastVolume;

						@Override
						public void changed(
								ObservableValue<? extends Boolean> observable,
								Boolean oldValue, Boolean newValue) {
							if (newValue) {
								volumeSlider.setDisable(false);
								if (controller != null) {
									controller.setVolume(lastVolume);
								}
								volumeBtn.getTooltip().setText("声音已启用");
							} else {
								volumeSlider.setDisable(true);
								if (controller != null) {
									lastVolume = controller.getVolume();
									controller.setVolume(0);
								}
								volumeBtn.getTooltip().setText("声音已禁用");
							}

						}

					});

			// The range is 0 to 100 and starts at 100. The tooltip shows the raw value followed by
			// a percent sign, so 37.5 gives "音量:37.5%".
			volumeSlider = ResourceUtil.setId(new Slider(0, 100, 100), "volumeSlider");
			volumeSlider.setTooltip(new Tooltip("音量:100.0%"));
			volumeSlider.valueProperty().addListener(
					new ChangeListener<Number>() {

						@Override
						public void changed(
								ObservableValue<? extends Number> observable,
								Number oldValue, Number newValue) {
							volumeSlider.getTooltip().setText(
									"音量:" + newValue.doubleValue() + "%");
						}

					});

			timeLabel = new Label("00:00:00/00:00:00");

			this.getChildren().addAll(timeSlider, prevBtn, playBtn, nextBtn,
					volumeBtn, volumeSlider, timeLabel);

			this.setId("playControlPane");
			// A preferred width of 1 lets the bar take whatever width the BorderPane gives it, and
			// the height is 76.
			this.setPrefSize(1, 76);

			initListener();
		}

		@Override
		public void layoutChildren() {
			super.layoutChildren();
			// Controls are centred vertically in the area below the slider, at y = (ph + 8 - h) /
			// 2, so the play button with ph 76 sits at (76 + 8 - 27) / 2 = 28.5. At width 800,
			// centerX is 400, prev x = 400 - 19 - 50 = 331, next x = 450 and play x = (800 - 24) /
			// 2 = 388.
			double centerX = getWidth() / 2.0;
			double pw = getWidth();
			double ph = getHeight();
			double prevBtnW = 19;
			double prevBtnH = 15;
			double playBtnW = 24;
			double playBtnH = 27;
			double volBtnW = 18;
			double volBtnH = 18;
			double volSlidW = 76;
			double volSlidH = 7;
			double timeLbW = timeLabel.getWidth();
			double timeLbH = timeLabel.getHeight();
			double stopW = stopBtn.getWidth();
			double stopH = stopBtn.getHeight();
			timeSlider.resize(getWidth(), timeSliderHeight);
			prevBtn.resizeRelocate(centerX - prevBtnW - gap, (ph
					+ timeSliderHeight - prevBtnH) / 2.0, prevBtnW, prevBtnH);
			// Placed 15 px left of prevBtn, using the layoutX that was just set for it.
			stopBtn.resizeRelocate(prevBtn.getLayoutX() - stopW - 15,
					(ph + timeSliderHeight - prevBtnH) / 2.0, stopW, stopH);
			nextBtn.resizeRelocate(centerX + gap,
					(ph + timeSliderHeight - prevBtnH) / 2.0, prevBtnW,
					prevBtnH);
			playBtn.resizeRelocate((pw - playBtnW) / 2.0, (ph
					+ timeSliderHeight - playBtnH) / 2.0, playBtnW, playBtnH);
			// At width 800 the volume button lands at 400 + 50 + 19 + 93 = 562, and the slider
			// starts 5 px after it.
			volumeBtn.resizeRelocate(centerX + gap + prevBtnW + 93,
					(ph + timeSliderHeight - volBtnH) / 2.0, volBtnW, volBtnH);
			volumeSlider.resizeRelocate(volumeBtn.getLayoutX() + volBtnW + 5,
					(ph + timeSliderHeight - volSlidH) / 2.0, volSlidW,
					volSlidH);
			// Right-aligned with a 10 px margin at a fixed y of 18.
			timeLabel.resizeRelocate(getWidth() - timeLbW - 10, 18, timeLbW,
					timeLbH);
		}

		public void initListener() {
			nextBtn.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent e) {
					// Looks up the playing element in the list data and moves one step forward,
					// wrapping with modulo, so with size 3, index 2 goes to index 0. If the
					// element is not in the list (i == -1), nothing happens.
					if (PlayListCell.getPlayingCell() != null) {
						LinkedList<PlayListElement> list = VideoUtil
								.getListData();
						int i = list.indexOf(PlayListCell.getPlayingCell()
								.getElement());
						if (i != -1) {
							PlayListElement elem = list.get((i + 1)
									% list.size());
							PlayerPane.this.setPlayTask(elem.getVideo(),
									elem.isPreview());
						}

					}
				}

			});

			prevBtn.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent e) {
					if (PlayListCell.getPlayingCell() != null) {
						LinkedList<PlayListElement> list = VideoUtil
								.getListData();
						int i = list.indexOf(PlayListCell.getPlayingCell()
								.getElement());
						if (i != -1) {
							// Size is added before subtracting 1 so that index 0 wraps to the last
							// item: with size 3, (0 + 3 - 1) % 3 = 2.
							PlayListElement elem = list.get((i + list.size()
									- 1)
									% list.size());
							PlayerPane.this.setPlayTask(elem.getVideo(),
									elem.isPreview());
						}

					}
				}

			});

			playBtn.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if (controller != null) {
						controller.onPlayButtonAction(event);
					}
				}

			});
		}

		/**
		 * Passing true enables and selects the play button and hides the spinner. Passing false
		 * disables and deselects it and shows the spinner, which setPlayTask does first.
		 */
		public void setPlayButtonOnBufferChange(boolean buffered) {
			playBtn.setDisable(!buffered);
			playBtn.setSelected(buffered);
			PlayerPane.this.setWaiting(!buffered);

		}

		public void setTimeLabel(String timeStr) {
			this.timeLabel.setText(timeStr);
		}

		public void setMaxTime(int maxTime) {
		}

	}

	/**
	 * 1 MiB. listenSize is set to -1 for previews and back to this value for transfers, and
	 * getListenSize exposes it.
	 */
	private final int orgListenSize = 1024 * 1024;

	private int listenSize = orgListenSize;
	private Label showListBtn;
	private MediaView mediaView;
	private ProgressIndicator waitingGraph = new ProgressIndicator();
	private PlayController controller;

	/**
	 * The right slot holds either the list panel or the 12 px show label, never both.
	 */
	public void showPlayListPane() {
		getChildren().remove(showListBtn);
		setRight(playListPane);
		requestLayout();
	}

	public void hidePlayListPane() {
		getChildren().remove(playListPane);
		setRight(this.showListBtn);
		requestLayout();
	}

	public PlayerPane() {
		super();
		waitingGraph.setVisible(false);
		this.mediaViewWrapper = new Pane() {

			// fits the media view into the pane, keeping its aspect ratio and centring it
			@Override
			protected void layoutChildren() {
				double w = this.getWidth(), h = getHeight();
				if (mediaView != null) {
					double mw = mediaView.getMediaPlayer().getMedia()
							.getWidth();
					double mh = mediaView.getMediaPlayer().getMedia()
							.getHeight();
					// The smaller scale factor wins, which keeps the aspect ratio. For an 800x600
					// pane and 1280x720 media, pw = 0.625 and ph ≈ 0.833, so the fit is 800x450
					// with a y offset of (600 - 450) / 2 = 75. This assumes the view has a media
					// player with media.
					double pw = w / mw, ph = h / mh;
					if (pw < ph) {
						mediaView.setFitWidth(w);
						mediaView.setFitHeight(pw * mh);
						mediaView.setTranslateX(0);
						mediaView.setTranslateY((h - pw * mh) / 2.0);
					} else {
						mediaView.setFitWidth(ph * mw);
						mediaView.setFitHeight(h);
						mediaView.setTranslateX((w - ph * mw) / 2.0);
						mediaView.setTranslateY(0);
					}
				}
				// The spinner is a fixed 250x250 box centred in the pane, whether or not a media
				// view is present.
				waitingGraph.resizeRelocate((w - 250) / 2, (h - 250) / 2, 250,
						250);
			}

		};
		mediaViewWrapper.setId("mediaViewWrapper");
		mediaViewWrapper.getChildren().add(waitingGraph);
		// PlayListPane is given this pane so that its cells can start play tasks through it.
		setRight(playListPane = new PlayListPane(this));
		setBottom(controlPane = new ControlPane());
		setCenter(mediaViewWrapper);
		showListBtn = new Label();
		showListBtn.setId("showListBtn");
		showListBtn.setMaxHeight(Integer.MAX_VALUE);
		showListBtn.setPrefWidth(12);
		showListBtn.setCursor(Cursor.HAND);
		showListBtn.setTooltip(new Tooltip("显示播放列表"));
		showListBtn.addEventHandler(MouseEvent.MOUSE_CLICKED,
				new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent e) {
						if (e.getButton() == MouseButton.PRIMARY) {
							showPlayListPane();
						}

					}

				});
		// Called last because it wires handlers that use controlPane and mediaViewWrapper.
		this.initFullScreenSettings();
	}

	public void initFullScreenSettings() {
		this.fullScreeStage = new Stage();
		// Lays out only while in full screen, pinning the control bar to the bottom at its
		// preferred height.
		this.fullScreeRoot = new StackPane() {
			@Override
			protected void layoutChildren() {
				if (!fullScreeStage.isFullScreen()) {
					return;
				}
				super.layoutChildren();
				controlPane.resizeRelocate(0, getHeight()
						- controlPane.getPrefHeight(), getWidth(),
						controlPane.getPrefHeight());
			}

		};
		Scene scene = new Scene(this.fullScreeRoot);
		scene.getStylesheets().add(
				ResourceUtil.getCssURLString("PrimaryStage.css"));
		this.fullScreeStage.setScene(scene);
		// In full screen, the bar shows only while the pointer is within the bottom band the
		// height of controlPane's preferred height.
		this.mediaViewWrapper.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (!fullScreeStage.isFullScreen()) {
					return;
				}
				if (event.getY() >= fullScreeRoot.getHeight()
						- controlPane.getPrefHeight()) {
					controlPane.setVisible(true);
				} else {
					controlPane.setVisible(false);
				}
			}
		});
		// However full screen ends, exitFullScreen runs later on the FX thread via runLater, so
		// the nodes move back to this pane.
		this.fullScreeStage.fullScreenProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							Platform.runLater(new Runnable() {

								@Override
								public void run() {
									exitFullScreen();
								}
							});
						}

					}
				});
	}

	private StackPane fullScreeRoot;

	private Stage fullScreeStage;

	public void setPlayTask(Video newVideo, boolean isPreview) {
		// Disables play and shows the spinner before the new task starts.
		this.controlPane.setPlayButtonOnBufferChange(false);
		PlayListElement element = new PlayListElement(newVideo, isPreview);
		PlayListCell cell = null;
		boolean exists = false;
		ObservableList<Node> items = getPlayListPane().playList.getChildren();
		// update item in playlist.
		for (Node node : items) {
			cell = (PlayListCell) node;
			// A matching existing cell is reused. Its stored element replaces the new one, its
			// downloaded size resets to 0, and any running transfer is stopped.
			if (cell.getElement().equals(element)) {
				PlayListCell.setPlayingCell(cell);
				exists = true;
				element = cell.getElement();
				element.getVideo().setDownedSize(0);
				if (element.getVideoTransfer() != null) {
					element.getVideoTransfer().stopTransfer();
				}
				break;
			}
		}

		Video video = element.getVideo();
		// A new element gets a cell and is appended to the list data, which is then saved with
		// writeListData.
		if (!exists) {
			cell = new PlayListCell(element, this);
			items.add(cell);
			PlayListCell.setPlayingCell(cell);
			getPlayListPane().playList.requestLayout();
			VideoUtil.getListData().add(element);
			VideoUtil.writeListData(VideoUtil.getListData());
		}

		// The old controller is stopped before it is replaced, so two controllers never play at
		// once.
		if (controller != null) {
			controller.stopPlayAndTransfer();
		}

		if (isPreview) {

			controller = new OnlinePlayController(this, video);
			// Previews play through OnlinePlayController, with listenSize set to -1.
			listenSize = -1;
		} else {
			listenSize = orgListenSize;
			VideoTransfer videoTransfer;
			// Completed downloads are read locally, and others are fetched remotely.
			if (video.isDownloadCompleted()) {
				videoTransfer = new LocalVideoTransfer(video);
			} else {
				videoTransfer = new RemoteVideoTransfer(video);
			}
			// This local variable shadows the field. The controller is registered as a transfer
			// listener before start() so it receives events from the beginning, and it is stored
			// in the field below.
			TransferPlayController controller = new TransferPlayController(this,
					videoTransfer, cell);
			videoTransfer.addTransferListener(controller);
			controller.setCheckBuffer(true);
			this.controller = controller;
			videoTransfer.start();

		}

	}

	public void setPlayTask(Video video) {
		setPlayTask(video, false);
	}

	public long getListenSize() {
		return listenSize;
	}

	/**
	 * toFront keeps the spinner above a media view added to the wrapper after it.
	 */
	public void setWaiting(boolean waiting) {
		waitingGraph.toFront();
		waitingGraph.setVisible(waiting);
	}

	/**
	 * Detaches the wrapper and the bar from this BorderPane and moves them into the full-screen
	 * root, with the bar styled "onFullScreen" and hidden until the pointer nears the bottom. It
	 * then hides the main window and shows the full-screen stage.
	 */
	public void toFullScreen() {
		this.getChildren().removeAll(mediaViewWrapper, controlPane);
		setCenter(null);
		setBottom(null);
		this.controlPane.getStyleClass().add("onFullScreen");
		controlPane.setVisible(false);
		this.fullScreeRoot.getChildren().addAll(mediaViewWrapper, controlPane);
		fullScreeStage.setFullScreen(true);
		((Stage) getScene().getWindow()).hide();
		fullScreeStage.show();
	}

	/**
	 * Reverses toFullScreen. The small fixed sizes clear the sizes left from full-screen layout,
	 * so the next layout pass refits the wrapper and the bar in the main window.
	 */
	public void exitFullScreen() {
		StackPane root = (StackPane) this.fullScreeStage.getScene().getRoot();
		root.getChildren().removeAll(mediaViewWrapper, controlPane);
		this.fullScreeStage.setFullScreen(false);
		this.fullScreeStage.close();
		this.controlPane.getStyleClass().remove("onFullScreen");
		controlPane.setPrefSize(1, controlPane.getPrefHeight());
		controlPane.resize(100, controlPane.getPrefHeight());
		if (mediaView != null) {
			mediaView.setFitHeight(100);
			mediaView.setFitWidth(100);
		}
		mediaViewWrapper.resize(200, 200);
		controlPane.setVisible(true);
		setCenter(mediaViewWrapper);
		setBottom(controlPane);
		this.requestLayout();
		((Stage) getScene().getWindow()).show();
	}

	public PlayListPane getPlayListPane() {
		return playListPane;
	}

	public PlayController getController() {
		return this.controller;
	}

	/**
	 * Returns the view to its empty state by removing the media view, stopping the controller and
	 * resetting the play button, time slider and time label. The controller field itself is kept.
	 */
	public void resetFaceByNoTask() {

		if (mediaView != null) {
			this.mediaViewWrapper.getChildren().remove(this.mediaView);
			mediaView = null;
		}

		if (this.getController() != null) {
			this.getController().stopPlayAndTransfer();
		}

		controlPane.playBtn.setSelected(false);
		controlPane.playBtn.setDisable(true);
		controlPane.timeSlider.setToUnknow();
		controlPane.timeLabel.setText("00:00:00/00:00:00");
	}

}
