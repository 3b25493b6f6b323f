/*
 * Lazily created process-wide singleton. execute and cancel are synchronized, so a task is never
 * handed to a pool that cancel has just shut down.
 */
package com.symetor.framework.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的执行器：普通任务在线程池执行，可被cancel整体取消；低优先级任务在单独的单线程中排队执行
 */
public class AsyncTaskExecutor {
	private static AsyncTaskExecutor mInstance;

	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	private final ExecutorService mLowPriorityExecutor = Executors.newSingleThreadExecutor();

	private AsyncTaskExecutor() {
	}

	public static synchronized AsyncTaskExecutor getInstance() {
		if (mInstance == null) {
			mInstance = new AsyncTaskExecutor();
		}
		return mInstance;
	}

	public synchronized void execute(Runnable task) {
		mExecutor.execute(task);
	}

	public void executeLowPriority(Runnable task) {
		// Not synchronized and not touched by cancel, so low-priority tasks run one at a time and
		// outlive a cancel.
		mLowPriorityExecutor.execute(task);
	}

	/**
	 * 中断正在执行和排队中的普通任务，之后的任务在新的线程池执行
	 */
	public synchronized void cancel() {
		// shutdownNow interrupts running tasks; a task that ignores interruption keeps running on
		// its old thread.
		mExecutor.shutdownNow();
		mExecutor = Executors.newCachedThreadPool();
	}
}
