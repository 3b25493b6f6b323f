/*
 * Supplies one lazily created, shared executor that runs submitted Runnables on
 * background-priority threads from Platform_PriorityThreadFactory. Tasks are queued in arrival
 * order and run as threads become free.
 */
package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 * 
 * 
 */
public class Platform_ThreadPools {

	private static final int POOL_SIZE = 4;
	// 最大线程
	private static final int MAX_POOL_SIZE = 6;

	private static final int KEEP_ALIVE_TIME = 30;

	private final Executor mExecutor;

	private static Platform_ThreadPools threadPools;

	public static Platform_ThreadPools getInstance() {

		if (threadPools == null) {

			threadPools = new Platform_ThreadPools();
		}
		
		return threadPools;

	}

	private Platform_ThreadPools() {
		// 线程使用后台优先级
		ThreadFactory threadFactory = new Platform_PriorityThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// 无界任务队列
		BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
		// Because the queue is unbounded, the executor never grows past the four core threads;
		// extra tasks wait in the queue, and the 30-second keep-alive applies only to threads
		// above the core count.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);
	}

	public void submit(Runnable runnable) {

		mExecutor.execute(runnable);
	}
}
