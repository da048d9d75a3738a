/*
 * Plays an audio file from the ImagePath.SOUND directory with the JLayer Player, either on a new
 * thread or on the caller's thread.
 */
package org.renleza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class SoundUtil {

	/**
	 * 播放声音的方法
	 * 
	 * @param filesound
	 */
	public static void playSound(final String filesound) {
		// Player.play blocks until the clip ends, so running it on a new thread lets the caller
		// return at once; calls that overlap play at the same time.
		Thread t = new Thread() {
			@Override
			public void run() {
				FileInputStream fileplay = null;
				Player play = null;
				try {
					File audioFile = new File(ImagePath.SOUND + filesound);
					fileplay = new FileInputStream(audioFile);
					play = new Player(fileplay);
					play.play();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JavaLayerException e) {
					e.printStackTrace();
				} finally {
					// The stream and the player are closed whether playback succeeded or failed.
					FileUtils.close(fileplay);
					if (play != null) {
						play.close();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * 不用开启线程，调用此方法也可以播放声音。
	 * 
	 * @param filesound
	 */
	public static void noThreadPlaySound(String filesound) {
		// This blocks the calling thread until the whole clip has played.
		FileInputStream fileplay = null;
		Player play = null;
		try {
			File audioFile = new File(ImagePath.SOUND + filesound);
			fileplay = new FileInputStream(audioFile);
			play = new Player(fileplay);
			play.play();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JavaLayerException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fileplay);
			if (play != null) {
				play.close();
			}
		}
	}
}
