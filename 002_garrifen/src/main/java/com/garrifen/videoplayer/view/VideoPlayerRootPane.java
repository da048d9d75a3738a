/*
 * Builds the player's main window: a tabbed title bar plus a BorderPane content area that holds
 * one of three pages, the video library web page, the teachers web page or the player page. The
 * player page is shown first. The two web pages are also stored in WebPane's static fields so any
 * WebPane can load addresses into either one. After construction the title and content panes are
 * locked, which keeps the casts in turnTo and doTabAction valid.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.fx.RootPane;
import com.garrifen.videoplayer.listener.Pageable;
import com.garrifen.videoplayer.luancher.Startup;

import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * 整个视频播放器的主面板。
 * <p>
 * 它包括了视图库、明师库、标题栏导航按钮等等。<br>
 * 标题栏包括的按钮。
 * </p>
 * <p>
 * 注：创建完成后，setContentPane(Pane contentPane)和setTitlePane(Pane
 * titlePane)方法会抛出异常。因为在创建时已经指定了主面板和标题面板的布局方式。
 * </p>
 */
public final class VideoPlayerRootPane extends RootPane implements Pageable {
	private WebPane videosLibPane;// 视频库页面
	private WebPane teachersLibPane; // 明师库页面
	private PlayerPane playerPane; // 视频播放页面
	/**
	 * This stays false for the whole constructor, which calls super's setters directly; once it is
	 * true, the overrides throw.
	 */
	private boolean inited;

	public VideoPlayerRootPane(Stage window) {
		super(window);

		TabbedTitlePane titlePane = new TabbedTitlePane(window, 43);
		titlePane.setTurnPageTarget(this);

		BorderPane contentPane = new BorderPane();

		// Both pages get the value from Startup.getPkorg() appended as the sid query parameter and
		// start loading as soon as they are created.
		videosLibPane = new WebPane("http://www.videolib.example/video/index.html?sid=" + Startup.getPkorg(), this);
		teachersLibPane = new WebPane("http://www.videolib.example/video/teacherlist.html?sid=" + Startup.getPkorg(),
				this);

		// These are static, so a second root pane would overwrite them and the WebPane jump
		// methods would target its pages.
		WebPane.videoLibPane = videosLibPane;
		WebPane.teachersLibPane = teachersLibPane;
		playerPane = new PlayerPane();
		contentPane.setCenter(playerPane);

		super.setTitlePane(titlePane);
		super.setContentPane(contentPane);

		inited = true;
	}

	public void setContentPane(Pane contentPane) {
		if (!inited) {
			super.setContentPane(contentPane);
		} else {
			throw new RuntimeException("can not change the contengPane!");
		}
	}

	public void setTitlePane(Pane titlePane) {
		if (!inited) {// 仅在构造完成前允许设置
			super.setTitlePane(titlePane);
		} else {
			throw new RuntimeException("can not change the titlePane!");
		}
	}

	// 返回视频库页面
	public WebPane getLibraryPane() {
		return videosLibPane;
	}

	// 返回明师库页面
	public WebPane getTeachersPane() {
		return teachersLibPane;
	}

	public PlayerPane getPlayerPane() {
		return playerPane;
	}

	// 切换子页面
	public void turnTo(String pageName) {
		// The cast holds because the constructor installed a BorderPane and setContentPane refuses
		// any later change.
		BorderPane contenPane = (BorderPane) getContentPane();
		if (pageName == null)
			throw new NullPointerException("pageName can not be null!");
		// Names other than the three known ones are ignored and leave the current page showing.
		if ("playerPane".equals(pageName)) {
			contenPane.setCenter(playerPane);
		} else if ("libraryPane".equals(pageName)) {
			contenPane.setCenter(videosLibPane);
		} else if ("starTeachersPane".equals(pageName)) {
			contenPane.setCenter(teachersLibPane);
		}
	}

	// 切换tab
	public void doTabAction(String pageName) {
		ToggleButton toggle = null;
		if (pageName == null)
			throw new NullPointerException("pageName can not be null!");
		if ("playerPane".equals(pageName)) {
			// The buttons map to pages as b1 library, b2 player, b3 teachers. This method only
			// selects a toggle and never changes the content centre itself.
			toggle = ((TabbedTitlePane) titlePane).b2;
		} else if ("libraryPane".equals(pageName)) {
			toggle = ((TabbedTitlePane) titlePane).b1;
		} else if ("starTeachersPane".equals(pageName)) {
			toggle = ((TabbedTitlePane) titlePane).b3;
		}
		if (toggle != null) {
			((TabbedTitlePane) titlePane).tabGroup.selectToggle(toggle);
		}
	}

}
