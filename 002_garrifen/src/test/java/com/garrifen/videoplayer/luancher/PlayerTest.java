/*
 * Drives the video player end to end through its real window. Setup copies stub web pages into a
 * hosts directory, builds the videos with a shell script, and starts a local HTTP server that the
 * JVM's proxy properties send all http traffic to. It then seeds a saved download and a one-entry
 * playlist, launches the player on a daemon thread, and waits for its stage and the library page's
 * script bridge. The tests share the static player and library panes and depend on the order
 * annotation, because each one leaves the playlist and playback state that the next asserts on.
 * JavaFX state is read and changed through fx or act, and waitFor polls a condition every 100 ms
 * until it holds or WAIT runs out.
 */
package com.garrifen.videoplayer.luancher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.garrifen.fx.Dialog;
import com.garrifen.videoplayer.Luancher;
import com.garrifen.videoplayer.RemoteVideoTransfer;
import com.garrifen.videoplayer.controller.OnlinePlayController;
import com.garrifen.videoplayer.controller.PlayController;
import com.garrifen.videoplayer.model.PlayListElement;
import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.VideoUtil;
import com.garrifen.videoplayer.view.PlayListCell;
import com.garrifen.videoplayer.view.PlayerPane;
import com.garrifen.videoplayer.view.VideoPlayerRootPane;
import com.garrifen.videoplayer.view.WebPane;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;
import javafx.scene.media.MediaPlayer;
import javafx.scene.robot.Robot;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import stubs.backend.BackEnd;
import stubs.http.HostServer;

/**
 * The player as a user drives it, against the HTTP replacement (pages, videos, back end). JavaFX
 * starts once per JVM, so the tests share one window and run in order: the playlist grows from the
 * seeded entry [2] to [2, 1, 3, 1 preview].
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerTest {
	/**
	 * Timeout in milliseconds (30 seconds) used by the startup loop, fx and waitFor.
	 */
	static final long WAIT = 30000;
	static HostServer server;
	static BackEnd backEnd;
	/**
	 * The encoded demo video that the make script writes under the videos host; tests compare
	 * saved copies against it and move it aside to make the remote copy disappear.
	 */
	static File served;
	static PlayerPane player;
	static WebPane library;

	@BeforeAll
	static void start() throws Exception {
		// Both system properties must be set by the build; new File with a null path throws
		// NullPointerException.
		File hosts = new File(System.getProperty("player.hosts"));
		File stubs = new File(System.getProperty("player.stubs"));
		Path pages = new File(stubs, "hosts/www.videolib.example").toPath();
		// Files.walk lists each directory before its contents, so every target directory exists
		// before a file is copied into it; the try closes the walk's stream.
		try (Stream<Path> files = Files.walk(pages)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = new File(hosts, "www.videolib.example").toPath().resolve(pages.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The script gets the hosts directory as its argument and inheritIO shows its output in
		// the test log; waitFor blocks until it exits, and a nonzero status fails setup.
		Process make = new ProcessBuilder("bash", new File(stubs, "make-videos.sh").getPath(), hosts.getPath())
				.inheritIO().start();
		assertEquals(0, make.waitFor());
		served = new File(hosts, "videos.example/uploadphoto/video/encode/demo.myou");
		// Port 0 lets the OS choose a free port, which is read back for the proxy property below.
		server = new HostServer(0, hosts);
		backEnd = new BackEnd();
		// Requests for the admin host go to the BackEnd handler rather than to files.
		server.handle("admin.example", backEnd);
		// With http.proxyHost and http.proxyPort set, HttpURLConnection sends plain http requests
		// for any host to the local server, so the player's host names reach the stubs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

		// An earlier session's finished download of video 2, whose remote copy no longer exists.
		for (File f : new File(VideoUtil.saveDir).listFiles()) {
			f.delete();
		}
		// The saved file is named after the video id, the same naming the later tests check with
		// files 1 and 9.
		File saved = new File(VideoUtil.saveDir, "2");
		Files.copy(served.toPath(), saved.toPath());
		Video old = new Video("2", "旧视频", "老师", "/gone");
		old.setDownloadCompleted(true);
		old.setSavedFile(saved.getAbsolutePath());
		// The index is read as 12-byte records whose first 8 bytes are a big-endian long offset;
		// capacity / 12 drops a trailing partial record, so 1200 bytes give 100 offsets.
		ByteBuffer index = ByteBuffer.wrap(Files.readAllBytes(new File(served.getParentFile(), "demo.index").toPath()));
		long[] offsets = new long[index.capacity() / 12];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = index.getLong(i * 12);
		}
		old.setIndexes(offsets);
		// Writing this one-element list is what makes the player start with the playlist [2].
		LinkedList<PlayListElement> list = new LinkedList<PlayListElement>();
		list.add(new PlayListElement(old, false));
		VideoUtil.writeListData(list);

		// The player reads commands from stdin, which belongs to the test runner.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// The player runs on a daemon thread so setup can continue and the JVM is not kept alive
		// by it; primaryStage is then polled every 100 ms until it is set or WAIT passes.
		Thread app = new Thread(() -> Luancher.main(new String[] { "org1", "user1" }));
		app.setDaemon(true);
		app.start();
		long end = System.currentTimeMillis() + WAIT;
		while (Startup.primaryStage == null) {
			assertTrue(System.currentTimeMillis() < end, "the window did not open");
			Thread.sleep(100);
		}
		// The root is read on the FX thread; the two panes taken from it are used by every test
		// and helper.
		VideoPlayerRootPane root = fx(() -> (VideoPlayerRootPane) Startup.primaryStage.getScene().getRoot());
		player = root.getPlayerPane();
		library = root.getLibraryPane();
		// The page counts as ready once its engine sees a webJsHandler object, which the tests'
		// page clicks rely on.
		waitFor("the library page", () -> "object".equals(script("typeof webJsHandler")));
	}

	@AfterAll
	static void stop() throws Exception {
		// The player is reset on the FX thread before the FX platform exits, and the server is
		// stopped last.
		act(() -> player.resetFaceByNoTask());
		Platform.exit();
		server.stop();
	}

	@Test
	@Order(1)
	void playsAFullVideoToItsEndWhileItDownloadsSlowly() throws Exception {
		// slower than the video's 300 KB a second, so it has to wait for buffer on the way
		System.setProperty("stubs.bytesPerSecond", "250000");
		// The finally clears the throttle, so later tests download at full speed even if an
		// assertion fails.
		try {
			// The page's play button adds video 1 to the list and makes it the playing cell.
			script("document.getElementById('play').click()");
			Video video = fx(() -> PlayListCell.getPlayingCell().getElement().getVideo());
			assertEquals("1", video.getId());
			waitFor("playback", PlayerTest::playing);
			// A disabled play button while the download is still incomplete is taken as the pause
			// for buffer.
			waitFor("a pause for buffer", () -> !video.isDownloadCompleted() && fx(() -> player.lookup("#playButon").isDisabled()));
			waitFor("playback again", PlayerTest::playing);
			// The label reads elapsed/total, so this waits for 9 of the 10 seconds; STOPPED then
			// marks the end.
			waitFor("the last second", () -> "00:09/00:10".equals(timeLabel()));
			waitFor("the end", () -> fx(() -> player.getController().getMediaPlayer().getStatus() == MediaPlayer.Status.STOPPED));
		} finally {
			System.clearProperty("stubs.bytesPerSecond");
		}
		// saved as served, its 16th byte still inverted; the progress leaves out the first 16 bytes
		Video video = fx(() -> PlayListCell.getPlayingCell().getElement().getVideo());
		// Files.mismatch returns -1 only when both files have identical contents.
		assertEquals(-1, Files.mismatch(served.toPath(), new File(VideoUtil.saveDir, "1").toPath()));
		assertEquals(video.getTotalSize() - 16, video.getDownedSize());
	}

	@Test
	@Order(2)
	void replaysTheFinishedDownloadFromItsSavedCopy() throws Exception {
		// With the served file moved aside, the remote copy is gone and playback can come only
		// from the saved file; finally restores it for the later tests.
		Path away = new File(served.getPath() + ".away").toPath();
		Files.move(served.toPath(), away);
		try {
			// In the list [2, 1], the cell at index 1 is video 1, downloaded by the previous test.
			act(() -> menu(cells().get(1), "播放").fire());
			waitFor("playback of the saved copy", PlayerTest::playing);
		} finally {
			Files.move(away, served.toPath());
		}
	}

	@Test
	@Order(3)
	void switchesStraightToAnotherFullVideo() throws Exception {
		// Depends on the previous test leaving video 1 playing.
		assertTrue(playing());
		script("document.getElementById('play2').click()");
		// The switch is immediate: the second button makes video 3 the playing cell at once, and
		// 00:02/00:40 means 2 seconds into its 40.
		assertEquals("3", fx(() -> PlayListCell.getPlayingCell().getElement().getVideo().getId()));
		waitFor("the second video", () -> "00:02/00:40".equals(timeLabel()));
	}

	@Test
	@Order(4)
	void streamsAPreview() throws Exception {
		script("document.getElementById('preview').click()");
		// A preview is played by an OnlinePlayController, and its cell's second child label reads
		// 试看.
		waitFor("the preview", () -> playing() && fx(() -> player.getController() instanceof OnlinePlayController));
		PlayListCell cell = fx(PlayListCell::getPlayingCell);
		assertEquals("试看", fx(() -> ((Label) cell.getChildren().get(1)).getText()));
	}

	@Test
	@Order(5)
	void previousAndNextWrapAround() throws Exception {
		// The list is now [2, 1, 3, 1 preview] with the preview playing; next wraps from the last
		// cell to the first and previous wraps back.
		List<PlayListCell> cells = fx(PlayerTest::cells);
		assertEquals(4, cells.size());
		assertSame(cells.get(3), fx(PlayListCell::getPlayingCell));
		act(() -> ((Button) player.lookup("#nextButton")).fire());
		assertSame(cells.get(0), fx(PlayListCell::getPlayingCell));
		// video 2's remote path serves nothing, so what plays is the earlier session's saved copy
		waitFor("playback after next", PlayerTest::playing);
		act(() -> ((Button) player.lookup("#prevButton")).fire());
		assertSame(cells.get(3), fx(PlayListCell::getPlayingCell));
		waitFor("playback after previous", PlayerTest::playing);
	}

	@Test
	@Order(6)
	void buyingRefusedByTheUnpaidServiceShowsTheRefusalAndReloads() throws Exception {
		// The marker lives only in the current page, so finding it undefined later proves the page
		// reloaded.
		script("window.marker = 1");
		act(() -> ((ToggleButton) Startup.primaryStage.getScene().lookup("#libraryPaneTabButton")).fire());
		// Waits until the tab is shown and the web view has a width, so the page's element
		// coordinates can be mapped to the screen.
		waitFor("the library tab", () -> fx(() -> library.getScene() != null && library.getWebView().getWidth() > 0));
		// a real click, as a user's: the pay dialog is not opened from inside a runLater task
		String[] at = ((String) script("var r = document.getElementById('buy').getBoundingClientRect();"
				+ " (r.left + r.width / 2) + ',' + (r.top + r.height / 2)")).split(",");
		// The centre of the buy element in page coordinates is mapped through localToScreen;
		// JavaFX's Robot has to be used on the FX thread, hence act.
		act(() -> {
			Robot robot = new Robot();
			robot.mouseMove(library.getWebView().localToScreen(Double.parseDouble(at[0]), Double.parseDouble(at[1])));
			robot.mouseClick(MouseButton.PRIMARY);
		});
		// With null, any showing Dialog is taken, which here is the pay dialog.
		Dialog pay = dialog(null);
		act(() -> {
			((PasswordField) pay.getScene().lookup(".password-field")).setText("123456");
			button(pay, "确定").fire();
		});
		// Waits for a showing dialog other than the pay dialog, the result message.
		Dialog message = dialog(pay);
		// The expected refusal is asked of the back end stub directly with the same user, password
		// and video; its second comma-separated field must appear after the failure prefix.
		String refusal = backEnd.new FloristPay().buyVedioService("user1", "123456", "1").split(",")[1];
		assertTrue(fx(() -> texts(message)).contains("支付失败！" + refusal));
		act(() -> button(message, "确定").fire());
		// The reload is proved by the marker being gone and the bridge object being back.
		waitFor("the page to reload",
				() -> "undefined".equals(script("typeof window.marker")) && "object".equals(script("typeof webJsHandler")));
	}

	@Test
	@Order(7)
	void deletesAndClearsThePlaylist() throws Exception {
		List<PlayListCell> cells = fx(PlayerTest::cells);
		// Deletes the fourth cell, the preview, which is the one playing.
		act(() -> menu(cells.get(3), "删除此记录").fire());
		assertEquals(cells.subList(0, 3), fx(PlayerTest::cells));
		// Stored entries are the elements' strings "id,flag,"; the preview is gone and the order
		// is kept.
		assertEquals(List.of("2,false,", "1,false,", "3,false,"), stored());
		// the deleted record was playing, so the player is reset
		assertTrue(fx(() -> player.lookup("#playButon").isDisabled()));
		// Clearing must empty both the shown cells and the stored list.
		act(() -> menu(cells.get(0), "清空播放列表").fire());
		assertTrue(fx(PlayerTest::cells).isEmpty());
		assertTrue(stored().isEmpty());
	}

	@Test
	@Order(8)
	void aDownloadStartingSlowlyIsSavedAsServed() throws Exception {
		// ten bytes a write: the first read gets fewer than the 15-byte head
		File small = new File(served.getParentFile(), "small.myou");
		// A 40-byte file cut from the start of the demo video; at 100 bytes a second it arrives in
		// about 0.4 s of ten-byte writes.
		Files.write(small.toPath(), Arrays.copyOf(Files.readAllBytes(served.toPath()), 40));
		System.setProperty("stubs.bytesPerSecond", "100");
		try {
			RemoteVideoTransfer transfer = new RemoteVideoTransfer(new Video("9", "小", "老师", "/small"));
			transfer.start();
			// join waits at most WAIT for the transfer thread to finish before the throttle is
			// cleared.
			transfer.join(WAIT);
		} finally {
			System.clearProperty("stubs.bytesPerSecond");
		}
		// The copy saved under id 9 must match the 40 served bytes exactly.
		assertEquals(-1, Files.mismatch(small.toPath(), new File(VideoUtil.saveDir, "9").toPath()));
	}

	@Test
	@Order(9)
	void dragsTheRightEdgeToResize() throws Exception {
		// The press lands one pixel inside the right edge and the release 30 px further right; the
		// pauses let the window see the press and the move as separate steps before the width must
		// grow by exactly 30.
		double width = fx(() -> Startup.primaryStage.getWidth());
		act(() -> new Robot().mouseMove(Startup.primaryStage.getX() + width - 1, Startup.primaryStage.getY() + 300));
		act(() -> new Robot().mousePress(MouseButton.PRIMARY));
		Thread.sleep(200);
		act(() -> new Robot().mouseMove(Startup.primaryStage.getX() + width + 29, Startup.primaryStage.getY() + 300));
		Thread.sleep(200);
		act(() -> new Robot().mouseRelease(MouseButton.PRIMARY));
		waitFor("the wider window", () -> fx(() -> Startup.primaryStage.getWidth()) == width + 30);
	}

	@Test
	@Order(10)
	void anOpenStdinKeepsNoClosedPlayerRunning() throws Exception {
		// Nothing is ever written to or closed on this pipe, so reads of the new stdin block
		// instead of ending.
		PipedOutputStream launcher = new PipedOutputStream(); // holds the player's stdin open
		System.setIn(new PipedInputStream(launcher));
		Startup.lestenSysin();
		// Matches any thread stack with a frame in a class whose name starts with Startup$, which
		// covers Startup's nested, anonymous and lambda classes.
		waitFor("a daemon stdin reader", () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().isDaemon()
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(Startup.class.getName() + "$"))));
	}

	/**
	 * Queues the callable on the FX thread and waits up to WAIT; its exception comes back wrapped
	 * in ExecutionException, and a call made from the FX thread itself would only time out, since
	 * the queued task cannot run while that thread waits.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		Platform.runLater(task);
		return task.get(WAIT, TimeUnit.MILLISECONDS);
	}

	/**
	 * The condition is checked before any sleep, so one already true returns at once; fail throws
	 * and ends the test.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Wraps the runnable as a callable returning null so it gets fx's waiting and exception
	 * handling.
	 */
	static void act(Runnable r) throws Exception {
		fx(() -> {
			r.run();
			return null;
		});
	}

	/**
	 * Runs the script in the library page on the FX thread; typeof results come back as Java
	 * strings.
	 */
	static Object script(String js) throws Exception {
		return fx(() -> library.getWebView().getEngine().executeScript(js));
	}

	/**
	 * True only with a controller, a media player and a PLAYING status, so it is false before
	 * playback starts.
	 */
	static boolean playing() throws Exception {
		return fx(() -> {
			PlayController c = player.getController();
			return c != null && c.getMediaPlayer() != null
					&& c.getMediaPlayer().getStatus() == MediaPlayer.Status.PLAYING;
		});
	}

	/**
	 * lookup returns the first matching node, so this is the first label under the control pane,
	 * the elapsed/total text.
	 */
	static String timeLabel() throws Exception {
		return fx(() -> ((Label) player.lookup("#playControlPane").lookup(".label")).getText());
	}

	/**
	 * Reads the playlist's VBox inside the ScrollPane at the centre of the playlist pane and casts
	 * each child to a cell; callers run it on the FX thread.
	 */
	static List<PlayListCell> cells() {
		List<PlayListCell> cells = new ArrayList<PlayListCell>();
		for (Node n : ((VBox) ((ScrollPane) player.getPlayListPane().getCenter()).getContent()).getChildren()) {
			cells.add((PlayListCell) n);
		}
		return cells;
	}

	/**
	 * Finds a context-menu item on the cell's title label by exact text, and throws AssertionError
	 * when none matches.
	 */
	static MenuItem menu(PlayListCell cell, String text) {
		for (MenuItem item : cell.getTitleLabel().getContextMenu().getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Reads the playlist back from VideoUtil's storage rather than from the view.
	 */
	static List<String> stored() {
		List<String> ids = new ArrayList<String>();
		for (PlayListElement e : VideoUtil.readListData()) {
			ids.add(e.toString());
		}
		return ids;
	}

	/** Waits for a showing dialog other than the given one. */
	static Dialog dialog(Dialog other) throws Exception {
		// The one-element array lets the lambda hand back its find; if several dialogs match, the
		// last one listed wins.
		Dialog[] found = new Dialog[1];
		waitFor("a dialog", () -> fx(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w != other && w.isShowing()) {
					found[0] = (Dialog) w;
				}
			}
			return found[0] != null;
		}));
		return found[0];
	}

	/**
	 * Throws AssertionError when the dialog has no button with exactly this text.
	 */
	static Button button(Dialog dialog, String text) {
		for (Node n : dialog.getScene().getRoot().lookupAll(".button")) {
			if (n instanceof Button && text.equals(((Button) n).getText())) {
				return (Button) n;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Label texts in lookupAll order, for a contains check.
	 */
	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (Node n : dialog.getScene().getRoot().lookupAll(".label")) {
			texts.add(((Label) n).getText());
		}
		return texts;
	}
}
