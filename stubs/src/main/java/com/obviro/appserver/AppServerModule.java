package com.obviro.appserver;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Module;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

/**
 * Stand-in for the application server's MBeanServer binding: binds {@link MBeanServer} to the platform
 * MBeanServer, where {@link AppServerContextFactory} registers the pool's MBean.
 */
@Module
public class AppServerModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(MBeanServer.class).toInstance(ManagementFactory.getPlatformMBeanServer());
	}
}
