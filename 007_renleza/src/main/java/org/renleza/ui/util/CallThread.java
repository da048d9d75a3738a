/*
 * Runs a Callable on a new thread and exposes its result through a CallFuture; startAsFuture
 * starts the thread and returns that future, which fires once the call returns or throws.
 */
package org.renleza.ui.util;

import java.util.concurrent.Callable;

public class CallThread<V> extends Thread {
	private Callable<V> call;
	private CallFuture<V> future;

	public CallThread(Callable<V> call) {
		this.call = call;
		this.future = new CallFuture<V>();
	}

	public CallFuture<V> startAsFuture() {
		this.start();
		return future;
	}

	public CallFuture<V> getFuture() {
		return future;
	}

	public void run() {
		try {
			V value = call.call();
			future.fireComplete(value);
		} catch (Exception e) {
			e.printStackTrace();
			future.setCause(e);
			future.fireComplete(null);
		}
	}
}
