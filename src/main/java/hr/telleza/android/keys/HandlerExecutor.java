/*
 * Adapts an Android Handler to Executor: each submitted task is posted to the handler, so it runs
 * on that handler's thread.
 */
package hr.telleza.android.keys;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {

	private Handler handler;
	public HandlerExecutor(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void execute(Runnable runnable) {
		this.handler.post(runnable);
	}

	/**
	 * Leaves handler null; execute needs a Handler, so tasks need the other constructor.
	 */
	public HandlerExecutor() {}

	/**
	 * Plain holder for an input and an output byte array.
	 */
	public static final class Buffers {
		byte[] input;
		byte[] output;
	}
}
