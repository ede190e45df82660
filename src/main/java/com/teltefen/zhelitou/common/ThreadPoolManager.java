/*
 * Creates one shared fixed pool of ten threads on the first getThreadPool call and returns that
 * same pool on later calls.
 */
package com.teltefen.zhelitou.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

	private static ExecutorService pool;
	private static final int MAX_THREAD_NUM=10; 
	public static ExecutorService getThreadPool() {
		if(null==pool)
		{
			pool =Executors.newFixedThreadPool(MAX_THREAD_NUM);
		}
		return pool;
	}
}
