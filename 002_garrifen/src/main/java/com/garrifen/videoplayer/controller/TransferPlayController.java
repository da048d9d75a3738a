package com.garrifen.videoplayer.controller;

import com.garrifen.videoplayer.RemoteVideoTransfer;
import com.garrifen.videoplayer.VideoTransfer;
import com.garrifen.videoplayer.listener.VideoTransferListener;
import com.garrifen.videoplayer.util.VideoUtil;
import com.garrifen.videoplayer.view.PlayListCell;
import com.garrifen.videoplayer.view.PlayerPane;

import javafx.application.Platform;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

/**
 * Plays the temp file while a VideoTransfer fills it. Buffer time is derived from how many index
 * offsets the transfer has passed.
 */
public class TransferPlayController extends PlayController implements VideoTransferListener {
	protected VideoTransfer videoTransfer;
	private long listenSize;
	private boolean checkBuffer;

	protected PlayListCell repaintCell;
	private boolean playStarted;
	/**
	 * Whole seconds, always a multiple of 3. In this class, checkBuffer and the slider read this
	 * field, not the inherited one.
	 */
	private long bufferTime;
	
	Runnable bufferUpdateRepainter = new Runnable() {
		@Override
		public void run() {
			repaintCell.updateStatus();
			playerPane.controlPane.timeSlider.setBufferTime(bufferTime );
			if (pauseByNoBuffer && checkBuffer()) {
				resumeByEnoughBuffer();
			}
		}
	};

	public TransferPlayController(PlayerPane playerPane, VideoTransfer transfer, PlayListCell listCell) {
		super(playerPane);
		videoTransfer = transfer;
		videoTransfer.addTransferListener(this);
		repaintCell = listCell;
	}


	@Override
	public boolean checkBuffer() {
		// Buffer checking is off until setCheckBuffer(true). While it is off, playback never
		// pauses for buffer.
		if(!checkBuffer){
			return true;
		}
		if ((bufferTime < duration.toSeconds() - 3) && (bufferTime - currentTime < 3)) {
			return false;
		}
		return true;
	}

	@Override
	public long getListenSize() {
		return listenSize;
	}

	@Override
	public void tryStartPlay(VideoTransfer videoTransfer) {
		// The transfer thread calls this once 1 MiB is written. The player is made on the FX
		// thread with its listeners, so it cannot be ready before onReady is set.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				mediaPlayer = new MediaPlayer(new Media(videoTransfer.getTempFileURL().toExternalForm()));
				mediaPlayer.setAutoPlay(true);
				playerPane.controlPane.timeSlider.setToUnknow();
				listenOnMediaPlayer();
			}
		});

		listenSize = -1;
		playStarted = true;
	}

	@Override
	public void onTransferStarted(VideoTransfer videoTransfer) {
	}

	@Override
	public void onTransferUpdate(VideoTransfer videoTransfer) {
		// each index entry marks the byte offset of a 3-second segment
		long[] indexs = videoTransfer.getVideo().getIndexes();
		// A segment counts once the next one's offset is passed, and each offset is tested only
		// once. If bufferTime is 9, the loop starts at index 4; if tempLength has passed indexes 4
		// and 5, bufferTime becomes 15.
		for (int i = (int)(bufferTime/3) + 1; i < indexs.length; i++) {
			if(videoTransfer.getTempLength() >= indexs[i]){
				bufferTime += 3;
			}else{
				break;
			}
		}

		// This runs on the transfer thread, so the repaint and the resume are posted to the FX
		// thread.
		Platform.runLater(bufferUpdateRepainter);
	}

	@Override
	public void onTransferComplete(VideoTransfer transfer) {
		if(transfer instanceof RemoteVideoTransfer){
			// The list data is written back only after a remote download completes.
			VideoUtil.writeListData(VideoUtil.getListData());
		}
	}
	
	public void setCheckBuffer(boolean checkBuffer) {
		this.checkBuffer = checkBuffer;
	}
	public boolean isCheckBuffer() {
		return checkBuffer;
	}
	@Override
	public boolean isPlayStarted() {
		return playStarted;
	}
	@Override
	public void stopPlayAndTransfer() {
		super.stopPlayAndTransfer();
		// Also stops the transfer, which deletes its temp file.
		videoTransfer.stopTransfer();
	}

}
