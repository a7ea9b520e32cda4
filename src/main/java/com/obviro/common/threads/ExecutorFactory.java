package com.obviro.common.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Factory class to create new ExecutorService instances.
 */
public final class ExecutorFactory {

  /**
   * Default Constructor.
   */
  private ExecutorFactory() {
    super();
  }

  /**
   * Creates a new thread pool implementation.
   * 
   * @param pPoolName Pool name to be used for logging and debugging purposes. This is passed in as an argument for
   *          logging purposes, so that you can attach a relevant name to the pool.
   * @return ExecutorService
   */
  public static ExecutorService newCachedThreadPool(String pPoolName) {
    // The cast holds because Executors builds these pools as ThreadPoolExecutor; the pool grows
    // without bound and idle threads expire.
    ThreadPoolExecutor _executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    // The factory is replaced before any task runs, so every worker thread gets the pool-name
    // prefix.
    return NamedThreadFactory.decorate(_executor, pPoolName);
  }

  /**
   * Creates a new fixed sized thread pool.
   * 
   * @param pThreadCount Number of threads to create in the thread pool.
   * @param pPoolName Pool name to be used for logging and debugging purposes. This is passed in as an argument for
   *          logging purposes, so that you can attach a relevant name to the pool.
   * @return ExecutorService
   */
  public static ExecutorService newFixedThreadPool(int pThreadCount, String pPoolName) {
    // A thread count below 1 makes Executors throw IllegalArgumentException.
    ThreadPoolExecutor _executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(pThreadCount);
    return NamedThreadFactory.decorate(_executor, pPoolName);
  }
}
