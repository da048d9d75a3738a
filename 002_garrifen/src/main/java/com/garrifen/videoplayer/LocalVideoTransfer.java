/*
 * Prepares playback of a video that is already saved on disk by copying the saved file into the
 * temp file the base class opened. It restores the 16th byte while copying and fires a start event
 * and then one update event per chunk, so listeners can begin playback. If the saved file is
 * missing, the video and all listeners are handed to a new RemoteVideoTransfer that downloads it
 * again.
 */
package com.garrifen.videoplayer;

import com.garrifen.videoplayer.model.Video;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalVideoTransfer extends VideoTransfer {
	private static final long serialVersionUID = 1L;

	public LocalVideoTransfer(Video video) {
		super(video);
	}
	@Override
	public void run() {
		try {
			FileInputStream in = new FileInputStream(video.getSavedFile());
			byte[] buf = new byte[4096];
			int len;
			fireStartedEvent();
			byte[] bytes15 = new byte[15];
			in.read(bytes15);
			tmpOut.write(bytes15);
			// the 16th byte is stored inverted; restore it for the playable temp file
			tmpOut.write((byte) ~in.read());
			// running is tested after each read, so a stopTransfer call ends the copy at the next
			// chunk without writing that chunk.
			while ((len = in.read(buf)) > 0 && running) {
				tmpOut.write(buf, 0, len);
				// tempLength counts only the chunk bytes after the first 16; listeners compare it
				// against the start-play threshold.
				tempLength += len;
				fireUpdateEvent();
			}
			tmpOut.flush();
			tmpOut.close();
			in.close();
		} catch (FileNotFoundException e) {
			convertToRemoteTask();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void convertToRemoteTask(){
		// Stops this transfer and resets the video's progress, so the download that replaces it
		// starts from zero with the same listeners copied into its own list.
		setRunning(false);
		video.setDownedSize(0);
		video.setDownloadCompleted(false);
		
		RemoteVideoTransfer transfer = new RemoteVideoTransfer(video);
		transfer.addAllTransferListener(getTransferListeners());
		transfer.start();
	}

}
