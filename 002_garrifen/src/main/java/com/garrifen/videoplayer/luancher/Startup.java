/*
 * JavaFX entry point of the player: main reads optional arguments, starts a stdin reader and
 * launches the application, and start builds a transparent stage with a minimum size around a
 * VideoPlayerRootPane. The stage is kept in the static primaryStage so that the stdin reader can
 * restore and focus it when a line equal to CMD_TOFRONT arrives, as DiSanFang sends. pkorg and
 * pkuser are only stored by main and read back through static getters.
 */
package com.garrifen.videoplayer.luancher;

import com.garrifen.fx.RootPane;
import com.garrifen.videoplayer.util.ResourceUtil;
import com.garrifen.videoplayer.view.VideoPlayerRootPane;
import com.garrifen.videoplayer.view.ViewConst;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * <h3> launch entry</h3>
 * 
 */
public class Startup extends Application implements ViewConst {
	private static String pkorg;

	private static String pkuser;
	/**
	 * Protocol line shared with DiSanFang; the reader compares each whole input line against it
	 * exactly.
	 */
	public static final String CMD_TOFRONT = "MyouVideoPlayer.ToFront";

	@Override
	public void start(Stage primaryStage) throws Exception {
		primaryStage.initStyle(StageStyle.TRANSPARENT);

		RootPane rootPane = new VideoPlayerRootPane(primaryStage);

		Scene scene = new Scene(rootPane);
		scene.setFill(Color.TRANSPARENT);
		scene.getStylesheets().add(ResourceUtil.getCssURLString("PrimaryStage.css"));
		primaryStage.setScene(scene);

		primaryStage.setWidth(900);
		primaryStage.setHeight(675);

		primaryStage.setMinWidth(900);
		primaryStage.setMinHeight(675);

		primaryStage.setTitle("花艺视频");
		primaryStage.getIcons().add(new Image(ResourceUtil.getImageURLString("soft-icon.png")));

		primaryStage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				createSwingWindow();
			}
		});
		primaryStage.show();
		// Assigned only after show, so a to-front line read before this point finds null and is
		// skipped.
		Startup.primaryStage = primaryStage;
	}

	/**
	 * Briefly shows and disposes a 1x1 Swing window.
	 */
	public static void createSwingWindow() {
		final JWindow win = new JWindow();
		win.setBounds(0, 0, 1, 1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				win.setVisible(true);
				win.dispose();
			}
		});
	}
	static Stage primaryStage;
	/**
	 * Optional arguments: "-resetOut" first, then pkorg and pkuser.
	 * @param args
	 */
	public static void main(String[] args) {
		// Example: {"-resetOut","org","user"} redirects output and then sets pkorg to "org" and
		// pkuser to "user"; {"org","user"} sets both from index 0; a lone "org" sets neither. The
		// flag is matched case-insensitively, and the full array still goes to launch.
		int argUsed = 0;
		if (args.length >= 1) {
			if(args[0].equalsIgnoreCase("-resetOut")){
				resetOutErr();
				argUsed++;
			}
			if (args.length >= argUsed + 2) {
				pkorg = args[argUsed + 0];
				pkuser = args[argUsed + 1];
				argUsed += 2;
			}
		}
		lestenSysin();
		launch(args);
	}
	
	static void resetOutErr(){
		FileOutputStream out;
		try {
			// System.out and System.err both write to this one file, which is emptied on every
			// start; if the file cannot be opened, the original streams stay in place.
			out = new FileOutputStream("MyouVideoPlayer.log");
			System.setOut(new PrintStream(out));
			System.setErr(new PrintStream(out));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listens on System.in for the to-front command, as sent by the DiSanFang launcher<br/>
	 */
	static void lestenSysin() {
		Thread reader = new Thread() {
			@Override
			public void run() {
				BufferedReader scanner = new BufferedReader(new InputStreamReader(System.in));
				String line;
				try {
					while((line=scanner.readLine())!=null){
						System.out.println("System.in read:"+line);
						// The stage is changed through Platform.runLater because this reader
						// thread is not the JavaFX application thread.
						if(line.equals(Startup.CMD_TOFRONT)){
							if(primaryStage!=null){
								Platform.runLater(new Runnable() {
									
									@Override
									public void run() {
										// show and setIconified(false) bring back a hidden or
										// minimized stage before toFront and requestFocus raise
										// it.
										primaryStage.show();
										primaryStage.setIconified(false);
										primaryStage.toFront();
										primaryStage.requestFocus();
									}
								});
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			};
		};
		// A daemon, so a launcher that keeps stdin open does not keep the player running after
		// its window closes.
		reader.setDaemon(true);
		reader.start();

	}

	public static String getPkorg() {
		return pkorg;
	}

	public static String getPkuser() {
		return pkuser;
	}
}
