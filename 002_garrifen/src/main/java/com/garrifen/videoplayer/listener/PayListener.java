/*
 * Callback that receives a payment outcome together with the video it belongs to.
 */
package com.garrifen.videoplayer.listener;

import com.garrifen.videoplayer.model.Video;

public interface PayListener {
	void onPayResult(Video video, PayResultEvent paymentEvent);

}
