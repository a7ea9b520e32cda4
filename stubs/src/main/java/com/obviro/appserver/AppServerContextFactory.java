package com.obviro.appserver;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp2.datasources.PerUserPoolDataSource;

/**
 * Stand-in for the application server's naming service, switched on by the system property
 * {@code java.naming.factory.initial}: its contexts serve only {@value #USERPOOL}, a pooled data source
 * (commons-dbcp2) on the database that the {@code com.obviro.jdbc.*} settings name, built on the first look-up.
 * Like an application server's managed pool it is bounded: at most {@value #MAX_CONNECTIONS} connections a user,
 * and a caller waits for a free one rather than failing.
 * Building it registers the count of connections in use of the {@code com.obviro.jdbc.user} user's pool, the one
 * Hibernate draws from, as the attribute {@code InUseConnectionCount} of the MBean {@value #POOL_MBEAN} on the
 * platform MBeanServer.
 */
public class AppServerContextFactory implements InitialContextFactory {

	/** The JNDI name of the data source. */
	public static final String USERPOOL = "java:/userpool";

	/** The name of the pool's MBean. */
	public static final String POOL_MBEAN = "jboss.jca:name=userpool,service=ManagedConnectionPool";

	/** The most connections that the pool of one user holds at once. */
	public static final int MAX_CONNECTIONS = 20;

	private static PerUserPoolDataSource userpool;

	/**
	 * The attributes of the pool's MBean.
	 */
	public interface ManagedConnectionPool {
		int getInUseConnectionCount();
	}

	@Override
	public Context getInitialContext(final Hashtable<?, ?> pEnvironment) throws NamingException {
		return (Context) Proxy.newProxyInstance(AppServerContextFactory.class.getClassLoader(),
				new Class<?>[] { Context.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
						if (pMethod.getDeclaringClass() == Object.class) {
							return pMethod.invoke(this, pArgs);
						}
						if ("lookup".equals(pMethod.getName())) {
							if (USERPOOL.equals(String.valueOf(pArgs[0]))) {
								return userpool();
							}
							throw new NameNotFoundException(pArgs[0] + " is not bound");
						}
						if ("getEnvironment".equals(pMethod.getName())) {
							return new Hashtable<Object, Object>(pEnvironment == null ? new Hashtable<Object, Object>() : pEnvironment);
						}
						if ("close".equals(pMethod.getName())) {
							return null;
						}
						throw new OperationNotSupportedException(pMethod.getName());
					}
				});
	}

	private static synchronized DataSource userpool() throws NamingException {
		if (userpool == null) {
			try {
				// The same settings and URL composition as LocalConfigurationProvider.
				boolean _mysql = "mysql".equals(System.getProperty("com.obviro.bom_dbms.name"));
				String _props = System.getProperty("com.obviro.bom.mysql.url_connection_props");
				DriverAdapterCPDS _cpds = new DriverAdapterCPDS();
				_cpds.setDriver(_mysql ? System.getProperty("com.obviro.jdbc.t4_driver_name.mysql")
						: System.getProperty("com.obviro.jdbc.t4_driver_name.oracle"));
				_cpds.setUrl(_mysql ? System.getProperty("com.obviro.jdbc.t4_url_name.mysql")
						+ System.getProperty("com.obviro.jdbc.database_name.mysql") + (_props == null ? "" : _props)
						: System.getProperty("com.obviro.jdbc.t4_url_name.oracle")
								+ System.getProperty("com.obviro.jdbc.database_name.oracle"));
				_cpds.setUser(System.getProperty("com.obviro.jdbc.user"));
				_cpds.setPassword(System.getProperty("com.obviro.jdbc.password"));
				// A pool per user, so getConnection(user, password), as Hibernate calls it, is served too.
				final PerUserPoolDataSource _pool = new PerUserPoolDataSource();
				_pool.setConnectionPoolDataSource(_cpds);
				// commons-pool2 blocks a borrower on an exhausted pool, with no time limit, by default.
				_pool.setDefaultMaxTotal(MAX_CONNECTIONS);
				ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(new ManagedConnectionPool() {
					@Override
					public int getInUseConnectionCount() {
						return _pool.getNumActive(_cpds.getUser());
					}
				}, ManagedConnectionPool.class), new ObjectName(POOL_MBEAN));
				userpool = _pool;
			} catch (Exception e) {
				NamingException _ne = new NamingException("Failed to build " + USERPOOL);
				_ne.setRootCause(e);
				throw _ne;
			}
		}
		return userpool;
	}
}
