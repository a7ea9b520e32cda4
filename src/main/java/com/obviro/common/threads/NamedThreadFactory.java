package com.obviro.common.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * This class is a {@link ThreadFactory} implementation that creates threads with names prefixed with the name specified
 * on the constructor.
 */
public class NamedThreadFactory implements ThreadFactory {

  /**
   * Thread factory.
   */
  private final ThreadFactory threadFactory;

  /**
   * Thread name.
   */
  private final String name;

  /**
   * Constructs a new instance with the specified name and underlying thread factory implementation.
   * 
   * @param pThreadFactory Underlying {@link ThreadFactory} implementation. This {@link ThreadFactory} decorates this
   *          implementation with the additional thread naming.
   * @param pName Name that will be added to the begining of the thread name.
   */
  public NamedThreadFactory(ThreadFactory pThreadFactory, String pName) {
    super();
    this.threadFactory = pThreadFactory;
    // A trailing space separates the prefix from the underlying thread name.
    this.name = pName + " ";
  }

  /**
   * Decorates the specified {@link ThreadPoolExecutor} with the thread name information.
   * 
   * @param pExecutor The {@link ThreadPoolExecutor} to be decorated.
   * @param pName Name that will be added to the begining of the thread name.
   * @param <T> A parameter of the type that extends {@link ThreadPoolExecutor}.
   * @return <T> returns a {@link ThreadPoolExecutor}.
   */
  public static <T extends ThreadPoolExecutor> T decorate(T pExecutor, String pName) {
    // Wraps the executor's current factory, so calling this twice stacks both prefixes.
    pExecutor.setThreadFactory(new NamedThreadFactory(pExecutor.getThreadFactory(), pName));
    return pExecutor;
  }

  /* (non-Javadoc)
   * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable) */
  @Override
  public Thread newThread(Runnable r) {
    Thread _t = threadFactory.newThread(r);
    // The underlying factory names the thread first; the prefix is put in front of that name.
    _t.setName(name + _t.getName());
    return _t;
  }
}
