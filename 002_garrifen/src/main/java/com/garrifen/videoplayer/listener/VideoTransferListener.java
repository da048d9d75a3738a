/*
 * Callbacks that follow a VideoTransfer from start, through updates, to completion, plus queries
 * on whether playback has started and on the listened size.
 */
package com.garrifen.videoplayer.listener;

import com.garrifen.videoplayer.VideoTransfer;

/**
 * transfer state
 */
public interface VideoTransferListener {

	void onTransferStarted(VideoTransfer t);

	void onTransferComplete(VideoTransfer t);

	void onTransferUpdate(VideoTransfer t);

	void tryStartPlay(VideoTransfer t);
	
	public long getListenSize();

	boolean isPlayStarted();
}
