/*
 * Serializable description of a video: its identity, title, author and price, the local file it is
 * saved in, download progress, and three remote URLs derived from one remote path at construction.
 * Equality depends on the id alone, and toString returns the title.
 */
package com.garrifen.videoplayer.model;

import java.io.Serializable;

public class Video implements Serializable {

	private static final long serialVersionUID = -1625688629738982870L;
	public static final String previewBasePath = "http://videos.example/uploadphoto/video/preview";
	public static final String encodeBasePath = "http://videos.example/uploadphoto/video/encode";

	/**
	 * Video ID
	 */
	private String id;

	/**
	 * Video title
	 */
	private String title;

	/**
	 * Video author
	 */
	private String author;

	/**
	 * local file the video is saved in
	 */
	private String savedFile;
	/**
	 * total file size
	 */
	private long totalSize;

	/**
	 * when downloading
	 */
	public long downedSize;

	/**
	 * download url
	 */
	private String fullUrl;
	/**
	 * preview url
	 */
	private String previewUrl;
	/**
	 * index url
	 */
	private String indexUrl;

	/**
	 * index positions
	 */
	private long[] indexes;

	private float price;

	/**
	 * default when this is a new video item ,false<br>
	 */
	private boolean downloadCompleted;

	public Video() {
		this(null, null, null, null,0);
	}

	public Video(String id, String title, String author, String remotePath,float price) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.fullUrl = remotePath;
		this.price = price;
		
		// Each URL is built from a base path, then the remote path, then a suffix: remotePath
		// "/x/clip" gives previewUrl previewBasePath+"/x/clip.flv", fullUrl
		// encodeBasePath+"/x/clip.myou" and indexUrl encodeBasePath+"/x/clip.index". This fullUrl
		// replaces the raw path that was stored a few lines above.
		previewUrl = previewBasePath + remotePath + ".flv";
		this.fullUrl = encodeBasePath + remotePath + ".myou";
		this.indexUrl = encodeBasePath + remotePath + ".index";
	}

	/**
	 * Same as the full constructor with a price of 0.
	 */
	public Video(String id, String title, String author, String romotePath) {
		this(id, title, author, romotePath, 0);
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSavedFile() {
		return savedFile;
	}

	public void setSavedFile(String fileName) {
		this.savedFile = fileName;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	/**
	 * Changing the full URL here leaves previewUrl and indexUrl as they were derived from the
	 * constructor's path.
	 */
	public void setFullUrl(String url) {
		this.fullUrl = url;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownedSize() {
		return downedSize;
	}

	public void setDownedSize(long downedSize) {
		this.downedSize = downedSize;
	}

	public boolean isDownloadCompleted() {
		return downloadCompleted;
	}

	public void setDownloadCompleted(boolean downloadCompleted) {
		this.downloadCompleted = downloadCompleted;
	}

	public long[] getIndexes() {
		return indexes;
	}

	public void setIndexes(long[] indexes) {
		this.indexes = indexes;
	}

	@Override
	public String toString() {
		return this.title;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Compares ids only, so two Video objects with different titles or download progress are equal
	 * when they share an id; PlayListElement equality relies on this id comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if(obj instanceof Video){
			Video o = (Video) obj;
			if(o.id.equals(this.id))return true;
		}
		
		return false;
	}
	
}
