/*
 * Plays a video's preview URL directly in a MediaPlayer, with no local transfer, and bases the
 * buffer check on the player's own buffer progress time. Listener setup is posted to the FX
 * thread. The extra buffer-progress listener stores bufferTime, moves the slider's buffer mark,
 * and resumes playback that was paused for lack of buffer once checkBuffer passes.
 */
package com.garrifen.videoplayer.controller;

import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.DebugHelper;
import com.garrifen.videoplayer.view.PlayerPane;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

public class OnlinePlayController extends PlayController {
	private Video video;

	public OnlinePlayController(PlayerPane playerPane, Video video) {
		super(playerPane);
		this.video = video;
		DebugHelper.println("OnlinePlayController->init(.):play " + this.video.getPreviewUrl());
		mediaPlayer = new MediaPlayer(new Media(this.video.getPreviewUrl()));
		mediaPlayer.setAutoPlay(true);
		
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				listenOnMediaPlayer();
			}
		});
		
	}
	
	@Override
	protected void listenOnMediaPlayer() {
		
		super.listenOnMediaPlayer();
		mediaPlayer.bufferProgressTimeProperty().addListener(
				new ChangeListener<Duration>() {
					@Override
					public void changed(ObservableValue<? extends Duration> observable, Duration oldValue, Duration newValue) {
						bufferTime = newValue.toSeconds();
						playerPane.controlPane.timeSlider.setBufferTime(newValue.toSeconds());

						if (pauseByNoBuffer && checkBuffer()) {
							resumeByEnoughBuffer();
						}
					}
				});
	}

	@Override
	public boolean checkBuffer() {
		// Buffer is too low only when it ends more than 3 s before the media's end and less than 3
		// s ahead of the play position. For example, with a duration of 100, a buffer of 50 and a
		// position of 48, the check fails and sets pauseByNoBuffer. A buffer of 98 passes whatever
		// the position is.
		if ((bufferTime < duration.toSeconds() - 3)
				&& (bufferTime - currentTime < 3)) {
			pauseByNoBuffer = true;
			return false;
		}
		return true;
	}
}
