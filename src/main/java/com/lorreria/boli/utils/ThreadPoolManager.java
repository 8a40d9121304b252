/*
 * Holds one process-wide pool of five threads. execute queues each runnable on it, so at most five
 * run at once and the rest wait.
 */
package com.lorreria.boli.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool of worker threads for network requests. */
public class ThreadPoolManager {

	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
