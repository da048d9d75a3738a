/*
 * Downloads a video over a URL connection. It first reads the video's index file of byte offsets
 * into the Video, then streams the body into two outputs at once: a saved file in
 * VideoUtil.saveDir named by the video id, and the temp file used for playback. Both outputs get
 * the same bytes except byte 16. Each chunk advances video.downedSize and tempLength and fires an
 * update event. If the loop ends while running is still true, the video is marked complete, and
 * stopTransfer keeps the saved file only in that case.
 */
package com.garrifen.videoplayer;

import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.VideoUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class RemoteVideoTransfer extends VideoTransfer {
	private static final long serialVersionUID = 1L;

	URL url;
	File saveFile;
	FileOutputStream saveOut;

	public RemoteVideoTransfer(Video video) {
		super(video);
		try {
			url = new URL(video.getFullUrl());
			// The saved file's name is just the video id in decimal.
			saveFile = new File(VideoUtil.saveDir, new StringBuilder().append(
					video.getId()).toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void createSaveFile() throws IOException {
		saveOut = new FileOutputStream(saveFile);
	}

	@Override
	public void run() {
		try {
			// The saved file is opened before any network request, so it is created empty even
			// when the connection fails.
			createSaveFile();
			
			readIndexFile();
			
			URLConnection conn = url.openConnection();
			// The total size comes from the body's Content-Length header; a missing header makes
			// parseLong throw, and the generic handler below catches that.
			video.setTotalSize(Long.parseLong(conn.getHeaderField("Content-Length")));
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[100 * 1024];
			int len;
			fireStartedEvent();
			byte[] bytes15 = new byte[15];
			// readFully blocks until all 15 bytes have arrived, unlike a single read, which may
			// return fewer; if the stream ends first it throws EOFException.
			new DataInputStream(in).readFully(bytes15);
			tmpOut.write(bytes15);
			saveOut.write(bytes15);
			
			// the 16th byte arrives inverted: kept as is in the saved file, restored in the temp file
			int firstByte = in.read();
			tmpOut.write((byte) ~firstByte);
			saveOut.write(firstByte);
			while ((len = in.read(buf)) > 0 && running) {
				saveOut.write(buf, 0, len);
				tmpOut.write(buf, 0, len);
				video.downedSize+=len;
				// tempLength mirrors downedSize, so both count only the bytes after the first 16.
				tempLength=video.downedSize;
				fireUpdateEvent();
			}
			// A false running flag means stopTransfer cut the loop short, so completion is
			// reported only when the stream itself ran out.
			if (running) {
				onDownloadComplete();
			}
			
			tmpOut.flush();
			tmpOut.close();
			saveOut.flush();
			saveOut.close();
			in.close();
		} catch (ConnectException e) {
		}catch(IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readIndexFile(){
		try {
			URLConnection conn = new URL(video.getIndexUrl()).openConnection();
			// The index body length comes from its Content-Length header; for example, 120 bytes
			// gives 10 offsets, and integer division drops the bytes of any incomplete trailing
			// record.
			int length = Integer.parseInt(conn.getHeaderField("Content-Length"));
			DataInputStream in = new DataInputStream(conn.getInputStream());
			// each 12-byte record: an 8-byte offset followed by 4 unused bytes
			long[] indexes = new long[length/12];
			for (int i = 0; i < indexes.length; i++) {
				// DataInputStream reads each offset as a big-endian long.
				indexes[i]=in.readLong();
				try{
					in.skip(4);
				}catch(EOFException e){
				}
			}
			in.close();
			video.setIndexes(indexes);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onDownloadComplete() {
		video.setSavedFile(saveFile.getAbsolutePath());
		video.setDownloadCompleted(true);
		fireCompleteEvent();
	}
	
	@Override
	public void stopTransfer() {
		super.stopTransfer();
		// A finished download stays saved for replay; only a partial one is dropped.
		if (!video.isDownloadCompleted()) {
			saveFile.delete();
		}
	}
}
