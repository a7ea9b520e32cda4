/*
 * Logs at info level before and after each intercepted method call, passing the call's result back
 * unchanged.
 */
package com.obviro.common.domain;

import com.obviro.common.binder.intercept.IMethodInterceptor;
import com.obviro.common.binder.intercept.IMethodInvocation;

import org.apache.log4j.Logger;

/**
 * Intercepts invocations to log when entering and exiting a method.
 */
public class TraceInterceptor implements IMethodInterceptor {
	
	private static final Logger LOG =
	        Logger.getLogger("TraceInterceptor");
	
	@Override
    public Object invoke(IMethodInvocation invocation) throws Throwable {
		LOG.info("Entering: "+invocation.getMethod());
		// If proceed throws, the exception propagates and no Exiting line is logged.
		Object result = invocation.proceed();
		LOG.info("Exiting: "+invocation.getMethod());
		return result;
	}

}
