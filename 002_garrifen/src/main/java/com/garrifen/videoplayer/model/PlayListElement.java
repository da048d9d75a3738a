/*
 * Serializable play-list entry that pairs a Video with a preview flag and with a VideoTransfer
 * that is set later through its setter.
 */
package com.garrifen.videoplayer.model;

import com.garrifen.videoplayer.VideoTransfer;

import java.io.Serializable;

public class PlayListElement implements Serializable{
	private static final long serialVersionUID = -6478945625711314359L;
	private Video video;
	private boolean preview;
	private VideoTransfer videoTransfer;

	public PlayListElement(Video video, boolean preview) {
		this.video = video;
		this.preview = preview;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public VideoTransfer getVideoTransfer() {
		return videoTransfer;
	}

	public void setVideoTransfer(VideoTransfer videoTransfer) {
		this.videoTransfer = videoTransfer;
	}

	/**
	 * Two entries are equal when their videos have equal ids and their preview flags match; the
	 * transfer is not compared, so the preview entry and the full entry of one video are different
	 * entries.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof PlayListElement) {
			PlayListElement e = (PlayListElement) obj;
			if (e.video.getId().equals(video.getId()) && e.preview == preview)
				return true;
		}

		return false;
	}
	/**
	 * Gives the id, the flag and a trailing comma, for example "v1,true,".
	 */
	@Override
	public String toString() {
		return video.getId()+","+preview+",";
	}
}
