/*
 * Finds resources by name under three fixed folders on the system class path: images, styles and
 * web pages. Each can be returned as a URL, as that URL's external string, or as an open stream. A
 * generic helper sets a JavaFX node's id and returns the same node so calls can be chained.
 */
package com.garrifen.videoplayer.util;

import java.io.InputStream;
import java.net.URL;

import javafx.scene.Node;

public class ResourceUtil {
	
	public static URL getImageURL(String imageName) {
		return ClassLoader.getSystemResource("resource/image/"+ imageName);
	}
	
	public static URL getCssURL(String cssName) {
		return ClassLoader.getSystemResource("resource/style/"+ cssName);
	}
	
	public static URL getHtmlURL(String htmlName){
		return ClassLoader.getSystemResource("resource/webpage/"+ htmlName);
	}
	
	/**
	 * getSystemResource returns null for a missing name, so the string getters throw
	 * NullPointerException there, while the URL and stream getters return null.
	 */
	public static String getImageURLString(String imageName) {
		return ClassLoader.getSystemResource("resource/image/"+ imageName).toExternalForm();
	}
	
	public static String getCssURLString(String cssName) {
		return ClassLoader.getSystemResource("resource/style/"+ cssName).toExternalForm();
	}
	
	public static String getHtmlURLString(String htmlName){
		return ClassLoader.getSystemResource("resource/webpage/"+ htmlName).toExternalForm();
	}
	
	/**
	 * The caller gets a freshly opened stream and is responsible for closing it.
	 */
	public static InputStream getImageAsStream(String imageName) {
		return ClassLoader.getSystemResourceAsStream("resource/image/"+ imageName);
	}
	
	public static InputStream getCssAsStream(String cssName) {
		return ClassLoader.getSystemResourceAsStream("resource/style/"+ cssName);
	}
	
	public static InputStream getHtmlAsStream(String htmlName) {
		return ClassLoader.getSystemResourceAsStream("resource/webpage/"+ htmlName);
	}
	
	public static <T extends Node> T setId(T node, String id){
		node.setId(id);
		return node;
	}

}
