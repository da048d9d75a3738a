/*
 * Immutable holder of a payment outcome. Its three final fields are set once by the constructor
 * and only read afterwards, and sourcePage tells a handler which page to act on.
 */
package com.garrifen.videoplayer.listener;

import com.garrifen.videoplayer.view.WebPane;

/**
 * 支付结果：是否成功、提示信息，以及发起支付的页面。
 */
public class PayResultEvent {
	private final boolean success;
	private final String message;
	private final WebPane sourcePage;

	public PayResultEvent(boolean success, String message, WebPane sourcePage) {
		this.success = success;
		this.message = message;
		this.sourcePage = sourcePage;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public WebPane getSourcePage() {
		return sourcePage;
	}
}
