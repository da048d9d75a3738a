/*
 * Builds a JavaFX background paint: a repeating green gradient that is darker at both ends and
 * lighter in the middle.
 */
package com.garrifen.videoplayer.util;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

public class FxUtil {
	
	public static Paint createBackgroundPaint(){
		Stop[] stops = new Stop[] {
				new Stop(0.0, Color.rgb(115, 173, 68)),
				new Stop(0.5, Color.rgb(154, 219, 100)),
				new Stop(1.0, Color.rgb(115, 173, 68))};
		// Proportional is false, so the gradient spans absolute pixels from (0,0) to (250,220),
		// and REPEAT tiles it beyond that span.
		LinearGradient lg1 = new LinearGradient(0, 0, 250, 220, false, CycleMethod.REPEAT, stops);               
		return lg1;
	}

}
