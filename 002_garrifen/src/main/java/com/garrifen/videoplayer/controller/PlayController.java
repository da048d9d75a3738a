/*
 * Shared playback logic for one MediaPlayer shown in a PlayerPane. Subclasses create mediaPlayer
 * and then call listenOnMediaPlayer, which connects the volume slider and the player's ready,
 * playing, paused, time and end events to this controller. Several handlers first compare their
 * player with the one held by the pane's current controller; a mismatch means this controller has
 * been replaced, so it stops its own player, and an override may also stop its transfer. Time
 * updates refresh the label and slider and pause playback when the subclass's checkBuffer reports
 * too little buffer; resumeByEnoughBuffer undoes that pause.
 */
package com.garrifen.videoplayer.controller;

import com.garrifen.videoplayer.view.PlayerPane;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

public abstract class PlayController {
	protected MediaPlayer mediaPlayer;
	protected PlayerPane playerPane;
	
	private final boolean repeat = false;
	private boolean stopRequested = false;
	private boolean atEndOfMedia = false;
	/**
	 * Set in onMediaReady from the media's duration; checkBuffer and the time updates read it.
	 */
	protected Duration duration;
	
	/**
	 * True while playback is paused for lack of buffer; buffer listeners resume only in that
	 * state. The two times below are in seconds.
	 */
	protected boolean pauseByNoBuffer;
	protected double bufferTime;
	protected double currentTime;

	public PlayController(PlayerPane playerPane) {
		this.playerPane = playerPane;
		playerPane.controlPane.timeSlider.setToUnknow();
	}
	
	private void listenOnVolumeSlider() {
		double v = playerPane.controlPane.volumeSlider.getValue();
		// A disabled slider means muted (volume 0); otherwise the 0–100 slider value is scaled to
		// 0.0–1.0, so 40 gives 0.4.
		mediaPlayer.setVolume(playerPane.controlPane.volumeSlider.isDisable() ? 0 : (v / 100));
		playerPane.controlPane.volumeSlider.valueProperty().addListener(
				new ChangeListener<Number>() {
					@Override
					public void changed(ObservableValue<? extends Number> observable,
							Number oldValue, Number newValue) {
						// A replaced controller stops its own player instead of changing the
						// volume.
						if (mediaPlayer != playerPane.getController().mediaPlayer) {
							mediaPlayer.stop();
							return;
						}
						mediaPlayer.setVolume(newValue.doubleValue() / 100);
					}
				});
	}
	
	protected void listenOnMediaPlayer(){
		listenOnVolumeSlider();
		
		mediaPlayer.setOnReady(new Runnable() {
		    @Override
		    public void run() {
		        onMediaReady();
		    }
		});

		mediaPlayer.setOnPlaying(new Runnable() {
		    @Override
		    public void run() {
		        onMediaPlaying();
		    }
		});

		mediaPlayer.setOnPaused(new Runnable() {
		    @Override
		    public void run() {
		        onMediaPaused();
		    }
		});

		mediaPlayer.currentTimeProperty().addListener(new ChangeListener<Duration>() {
		    @Override
		    public void changed(ObservableValue<? extends Duration> observable, Duration oldValue, Duration newValue) {
		        updateValues();
		    }
		});

		mediaPlayer.setOnEndOfMedia(new Runnable() {
		    @Override
		    public void run() {
		        // An end before the media's last second is the growing temp file running out: go
		        // on from the last position once the buffer allows it.
		        if (currentTime < duration.toSeconds() - 1) {
		            mediaPlayer.seek(Duration.seconds(currentTime));
		            if (checkBuffer()) {
		                mediaPlayer.play();
		            } else {
		                mediaPlayer.pause();
		                pauseByNoBuffer = true;
		                playerPane.controlPane.setPlayButtonOnBufferChange(false);
		            }
		            return;
		        }
		        playerPane.resetFaceByNoTask();
		    }
		});
	}
	
	public void setVolume(double v){
		mediaPlayer.setVolume(v);
	}
	public double getVolume(){
		return mediaPlayer.getVolume();
	}
	protected void updateValues() {
		if (mediaPlayer != playerPane.getController().mediaPlayer) {
			stopPlayAndTransfer();
			return;
		}
		try {
			// The label and slider get whole seconds (for example, 75.8 gives 75), while
			// currentTime keeps the fraction for the buffer comparisons.
			int currTimeSeconds = (int) mediaPlayer.getCurrentTime()
					.toSeconds();
			currentTime = mediaPlayer.getCurrentTime().toSeconds();
			playerPane.controlPane.setTimeLabel(formatTime(currTimeSeconds, duration.toSeconds()));
			
			// The slider position is set only once a positive duration is known.
			if (duration.greaterThan(Duration.ZERO)) {
				playerPane.controlPane.timeSlider.setCurrentTime(currTimeSeconds);
			}
			
			// Low buffer pauses playback, flags pauseByNoBuffer so a later buffer update can
			// resume, and switches the play button to its paused look.
			if(!checkBuffer()){
				mediaPlayer.pause();
				pauseByNoBuffer = true;
				
				playerPane.controlPane.setPlayButtonOnBufferChange(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public abstract boolean checkBuffer();
	
	/**
	 * Builds "elapsed/total" text, using the hour format whenever the total has hours. For
	 * example, 3725.4 of 7200 gives "1:02:05/2:00:00", 65 of 7200 gives "0:01:05/2:00:00", and 65
	 * of 200 gives "01:05/03:20".
	 */
	public static String formatTime(double playedSeconds,double allSeconds) {
		int intElapsed = (int)Math.floor(playedSeconds);
		int elapsedHours = intElapsed / (60 * 60);
		if (elapsedHours > 0) {
			intElapsed -= elapsedHours * 60 * 60;
		}
		int elapsedMinutes = intElapsed / 60;
		int elapsedSeconds = intElapsed-elapsedMinutes*60;
		// A total of zero or less counts as unknown, so only the elapsed time is shown.
		if (allSeconds> 0) {
			int intDuration = (int) Math.floor(allSeconds);
			int durationHours = intDuration / (60 * 60);
			if (durationHours > 0) {
				intDuration -= durationHours * 60 * 60;
			}
			int durationMinutes = intDuration / 60;
			int durationSeconds = intDuration - durationMinutes * 60;
			if (durationHours > 0) {
				return String.format("%d:%02d:%02d/%d:%02d:%02d",
						elapsedHours, elapsedMinutes, elapsedSeconds,
						durationHours, durationMinutes, durationSeconds);
			} else {
				return String.format("%02d:%02d/%02d:%02d", elapsedMinutes,
						elapsedSeconds, durationMinutes, durationSeconds);
			}
		} else {
			if (elapsedHours > 0) {
				return String.format("%d:%02d:%02d", elapsedHours,
						elapsedMinutes, elapsedSeconds);
			} else {
				return String.format("%02d:%02d", elapsedMinutes, elapsedSeconds);
			}
		}
	}
	public void destroy() {
	}

	public void resumeByEnoughBuffer() {
		mediaPlayer.play();
		
		playerPane.controlPane.setPlayButtonOnBufferChange(true);
		pauseByNoBuffer = false;
	}

	public void onPlayButtonAction(ActionEvent ev) {
		updateValues();
		MediaPlayer.Status status = mediaPlayer.getStatus();

		// A player with no loaded media or a failed player ignores the button; the paused, ready
		// and stopped states start playback, and any other state pauses it.
		if (status == MediaPlayer.Status.UNKNOWN
				|| status == MediaPlayer.Status.HALTED) {
			return;
		}

		if (status == MediaPlayer.Status.PAUSED
				|| status == MediaPlayer.Status.READY
				|| status == MediaPlayer.Status.STOPPED) {
			if (atEndOfMedia) {
				mediaPlayer.seek(mediaPlayer.getStartTime());
				atEndOfMedia = false;
				updateValues();
			}
			mediaPlayer.play();
		} else {
			mediaPlayer.pause();
		}
	}

	public void onPlayTimeChanged(
			ObservableValue<? extends Duration> observable, Duration oldValue,
			Duration newValue) {
		updateValues();
	}

	public void onMediaPlaying() {
		if (mediaPlayer != playerPane.getController().mediaPlayer) {
			stopPlayAndTransfer();
			return;
		}
	}

	public void onMediaPaused() {
		if (mediaPlayer != playerPane.getController().mediaPlayer) {
			stopPlayAndTransfer();
			return;
		}
	}

	public void onMediaReady() {
		if (mediaPlayer != playerPane.getController().mediaPlayer) {
			stopPlayAndTransfer();
			return;
		}
		
		duration = mediaPlayer.getMedia().getDuration();
		playerPane.controlPane.timeSlider.setMaxTime(duration.toSeconds());
		// The view is created here but attached to the pane on a later FX run.
		final MediaView mediaView = new MediaView(mediaPlayer);
		
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				playerPane.setMediaView(mediaView);
				playerPane.requestLayout();
			}
		});
		
		mediaPlayer.play();
		// Puts the play button in its playing look so it matches the explicit play above.
		playerPane.controlPane.setPlayButtonOnBufferChange(true);

	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void stopPlayAndTransfer() {
		// The check skips stopping when no player has been created yet.
		if (mediaPlayer != null){
			mediaPlayer.stop();
		}
	}
}
