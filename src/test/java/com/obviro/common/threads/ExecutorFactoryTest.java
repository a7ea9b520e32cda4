/*
 * Checks that ExecutorFactory names pool threads with the given pool name, a space and the usual
 * "pool-N-thread-M" form. THREAD_NAME reports the name of the worker that runs it.
 */
package com.obviro.common.threads;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.junit.Test;

/**
 * ExecutorFactory pools whose threads are named after the pool.
 */
public class ExecutorFactoryTest {

  private static final Callable<String> THREAD_NAME = new Callable<String>() {
    public String call() {
      return Thread.currentThread().getName();
    }
  };

  @Test
  public void poolThreadsCarryThePoolName() throws Exception {
    ExecutorService _fixed = ExecutorFactory.newFixedThreadPool(2, "Fixed");
    ExecutorService _cached = ExecutorFactory.newCachedThreadPool("Cached");
    try {
      String _name = _fixed.submit(THREAD_NAME).get();
      // The first task on a fresh pool runs on thread 1, and the pool number varies between runs,
      // so it is matched with \d+.
      assertTrue(_name, _name.matches("Fixed pool-\\d+-thread-1"));
      _name = _cached.submit(THREAD_NAME).get();
      assertTrue(_name, _name.matches("Cached pool-\\d+-thread-1"));
    } finally {
      // Stops both pools in finally, so their threads end even when an assertion fails.
      _fixed.shutdownNow();
      _cached.shutdownNow();
    }
  }
}
