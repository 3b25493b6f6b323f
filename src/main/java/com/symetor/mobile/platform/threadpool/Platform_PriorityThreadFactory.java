/*
 * Creates threads named "name-N", with N counting up from 0 through an atomic counter so
 * concurrent calls get unique names; each thread applies its priority as it starts running.
 */
package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程优先级的设置
 * 
 * 
 */
public class Platform_PriorityThreadFactory implements ThreadFactory {

	private final AtomicInteger mNumber = new AtomicInteger();

	private final String mName;

	private final int mPriority;

	public Platform_PriorityThreadFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	public Thread newThread(Runnable r) {
		return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {

			@Override
			public void run() {
				// setThreadPriority acts on the calling thread, so it has to run on the new thread
				// itself, before the task.
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
	}
}
