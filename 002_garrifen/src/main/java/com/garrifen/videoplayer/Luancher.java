package com.garrifen.videoplayer;

import com.garrifen.videoplayer.luancher.Startup;

/**
 * A plain main that is not an Application, so JavaFX starts from the class path.
 */
public class Luancher {
	public static void main(String[] args) {
		Startup.main(args);
	}
}
