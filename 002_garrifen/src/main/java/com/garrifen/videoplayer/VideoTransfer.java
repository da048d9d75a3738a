/*
 * Base for threads that fill a temp playback file from some source and report progress to
 * listeners. The constructor gets a temp file from VideoUtil, deletes any existing copy and opens
 * a fresh stream, which subclasses write to in run. While writing, subclasses advance tempLength
 * and call the fire methods. fireUpdateEvent turns an update into a start-play request for each
 * listener that has not yet started, once tempLength reaches tryPlayTempLength. stopTransfer
 * clears running, which subclass loops check, and deletes the temp file.
 */
package com.garrifen.videoplayer;

import com.garrifen.videoplayer.listener.VideoTransferListener;
import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.VideoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public abstract class VideoTransfer extends Thread implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Bytes that must be in the temp file before a listener is asked to start playing: 1024 * 1024
	 * = 1,048,576.
	 */
	public static final int tryPlayTempLength = 1024 * 1024;

	protected Video video;
	protected FileOutputStream tmpOut;
	protected File tmpFile;
	/**
	 * The list is read by index on the transfer thread, and its size is re-read on each pass, so
	 * listeners added during a pass are still reached.
	 */
	protected Vector<VideoTransferListener> transferListeners;

	protected boolean running = true;
	protected long tempLength;

	public VideoTransfer(Video video) {
		this.video = video;
		transferListeners = new Vector<VideoTransferListener>();
		
		try {
			tmpFile = VideoUtil.getTempFile();
			tmpFile.delete();
			tmpOut = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public abstract void run();

	protected void fireUpdateEvent() {
		for (int i = 0; i < transferListeners.size(); i++) {
			VideoTransferListener vtl = transferListeners.get(i);
			// For example, at tempLength 1,048,576 a listener that has not started gets
			// tryStartPlay instead of an update on that event; once it reports started, it only
			// gets updates.
			if (!vtl.isPlayStarted()&& tempLength >= tryPlayTempLength) {
				vtl.tryStartPlay(this);
			}else{
				vtl.onTransferUpdate(this);
			}
		}
	}

	protected void fireStartedEvent() {
		for (int i = 0; i < transferListeners.size(); i++) {
			VideoTransferListener vtl = transferListeners.get(i);
			vtl.onTransferStarted(this);
		}
	}

	protected void fireCompleteEvent() {
		for (int i = 0; i < transferListeners.size(); i++) {
			VideoTransferListener vtl = transferListeners.get(i);
			vtl.onTransferComplete(this);
		}
	}

	public URL getTempFileURL() {
		try {
			return tmpFile.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Callers get null when the temp file path cannot be turned into a URL.
		return null;
	}

	public void stopTransfer() {
		running = false;
		tmpFile.delete();

	}

	public Vector<VideoTransferListener> getTransferListeners() {
		return transferListeners;
	}

	public void addTransferListener(VideoTransferListener transferListener) {
		this.transferListeners.add(transferListener);
	}
	public void addAllTransferListener(Vector<VideoTransferListener> transferListeners){
		this.transferListeners.addAll(transferListeners);
	}

	public Video getVideo() {
		return video;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public long getTempLength() {
		return tempLength;
	}

}
