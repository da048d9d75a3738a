/*
 * Wraps a WebView that loads a start address and then acts as a bridge between page script and the
 * desktop player. Right-click mouse events are consumed before normal dispatch. After each
 * successful load, if the page shares protocol, host and port with the start address, this object
 * is set on the page's window as webJsHandler. Its public methods then switch tabs on the root
 * pane, start playback or preview, open the pay dialog, or load addresses into the library and
 * teachers pages held in the static fields.
 */
package com.garrifen.videoplayer.view;

import java.net.MalformedURLException;
import java.net.URL;

import com.garrifen.fx.Dialog;
import com.garrifen.videoplayer.model.Video;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

/**
 * 视频库中心及明师库页面
 * 
 */
public class WebPane extends BorderPane implements ChangeListener<Worker.State> {
	static WebPane teachersLibPane; // 记录明师库页面对象
	static WebPane videoLibPane; // 记录视频库页面对象
	private Label titleLabel; // 录标题
	private WebView webView; // javafx内置浏览器视图
	private VideoPlayerRootPane rootPane;
	private WebEngine webEngine; // javafx内置浏览器引擎
	private String defaultURL; // 页面的初始地址

	public WebPane(String defaultURL, VideoPlayerRootPane rootPane) {
		this.rootPane = rootPane;
		this.defaultURL = defaultURL;
		setId("webPane");
		titleLabel = new Label("");

		webView = new WebView();
		webEngine = webView.getEngine();
		webEngine.load(defaultURL);
		// The listener is attached after load() is called, but loading finishes asynchronously, so
		// SUCCEEDED still reaches changed.
		webEngine.getLoadWorker().stateProperty().addListener(this);

		setCenter(webView);

		Pane top = new Pane();
		top.setPrefHeight(5.0);
		top.getStyleClass().add("top");
		setTop(top);
		Pane bottom = new Pane();
		bottom.setPrefHeight(16.0);
		bottom.getStyleClass().add("bottom");
		setBottom(bottom);

		// 置事件处理器以屏蔽右键菜单
		final EventDispatcher originalDispatcher = webView.getEventDispatcher();
		webView.setEventDispatcher(new EventDispatcher() {
			@Override
			public Event dispatchEvent(Event event, EventDispatchChain tail) {
				if (event instanceof MouseEvent) {
					MouseEvent mouseEvent = (MouseEvent) event;
					if (MouseButton.SECONDARY == mouseEvent.getButton()) {
						mouseEvent.consume();
					}
				}
				return originalDispatcher.dispatchEvent(event, tail);
			}
		});
	}

	// JS脚本可以通过WebView来它的内置浏览器
	public WebView getWebView() {
		return webView;
	}

	// 由JS脚本调用，用于播放视频
	public void playVideo(String id, String title, String author, String path) {
		Video v = new Video(id, title, author, path);
		// The player tab is selected before the task is set; previewVideo does the same but passes
		// true as the extra argument.
		rootPane.doTabAction("playerPane");
		rootPane.getPlayerPane().setPlayTask(v);
	}

	// 由JS脚本调用，用于预览视频
	public void previewVideo(String id, String title, String author, String path) {
		Video v = new Video(id, title, author, path);
		rootPane.doTabAction("playerPane");
		rootPane.getPlayerPane().setPlayTask(v, true);
	}

	// 由JS脚本调用，用于打开视频购买页面
	public void buyVideo(String id, String title, String author, String path, float price) {
		Video v = new Video(id, title, author, path, price);
		// The pay dialog's owner is this pane's window, so this only works while the pane is in a
		// scene.
		Dialog.showPayDialog(v, getScene().getWindow(), this);
	}

	// 由JS脚本调用，请求打开视频介绍页面
	public void openVideoInfo(String url) {
		rootPane.doTabAction("libraryPane");
		// This always loads into the shared library page, whichever pane was called. The static is
		// null until a VideoPlayerRootPane has been built.
		videoLibPane.webEngine.load(url);
	}

	// 由JS脚本调用，请求打开明师库页面
	public void openTeachersLib(String url) {
		rootPane.doTabAction("starTeachersPane");
		teachersLibPane.webEngine.load(url);
	}

	// 跳转至初始页面
	public void toHomePage() {
		webEngine.load(defaultURL);
	}

	// 刷新当前页面
	public void reload() {
		webEngine.reload();
	}

	/*
	 * （非 Javadoc）
	 * 
	 * @see
	 * javafx.beans.value.ChangeListener#changed(javafx.beans.value.
	 * ObservableValue, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState,
			Worker.State newState) {
		if (newState == Worker.State.SUCCEEDED) {
			// 与初始页面同源的JS脚本可以通过webJsHandler访问该类的方法
			if (isSameOriginAsDefault(webEngine.getLocation())) {
				JSObject window = (JSObject) webEngine.executeScript("window");
				window.setMember("webJsHandler", this);
			}
			titleLabel.setText(webEngine.getTitle());
		}
	}

	private boolean isSameOriginAsDefault(String location) {
		try {
			URL home = new URL(defaultURL);
			URL current = new URL(location);
			// A missing port (-1) becomes the protocol default, so an address with no port and one
			// with :80 both count as port 80 for http and match.
			int homePort = home.getPort() == -1 ? home.getDefaultPort() : home.getPort();
			int currentPort = current.getPort() == -1 ? current.getDefaultPort() : current.getPort();
			return home.getProtocol().equalsIgnoreCase(current.getProtocol())
					&& home.getHost().equalsIgnoreCase(current.getHost()) && homePort == currentPort;
		} catch (MalformedURLException e) {
			// Any location that can't be parsed as a URL counts as a different origin, so no
			// bridge is set for it.
			return false;
		}
	}

}
