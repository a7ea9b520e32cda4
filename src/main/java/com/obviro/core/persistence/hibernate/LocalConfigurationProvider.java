/*
 * Builds a Hibernate Configuration for use outside a container, starting from the
 * hibernateLocal.cfg.xml resource and overlaying the JDBC user, password, URL, driver and dialect
 * read from system properties. The property com.obviro.bom_dbms.name selects MySQL when it equals
 * "mysql" and Oracle otherwise.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.infrastructure.persistence.IndexReader;

import java.util.List;

import org.hibernate.cfg.Configuration;

public class LocalConfigurationProvider  extends DomainConfigurationProvider {
	
	public LocalConfigurationProvider() {
		super(ClassLoader.getSystemResource("hibernateLocal.cfg.xml"));
	}
	
	public LocalConfigurationProvider(IndexReader.EntityIndex bomEntityIndex, List<IndexReader.EntityIndex> dependencyIndexes) {
		super(bomEntityIndex, dependencyIndexes, ClassLoader.getSystemResource("hibernateLocal.cfg.xml"));
	}
	
	@Override
	public Configuration get() {
		// The no-argument form always includes the excludes.
		return get(true);
	}
	
	@Override
	public Configuration get(boolean includeExcludes) {
		boolean isMySQL = "mysql".equals(System.getProperty("com.obviro.bom_dbms.name"));
		String mySQLUrlConnProps = System.getProperty("com.obviro.bom.mysql.url_connection_props");
		// A missing connection-props property becomes an empty suffix, so string concatenation
		// does not append "null" to the URL.
		mySQLUrlConnProps = mySQLUrlConnProps == null ? "" : mySQLUrlConnProps; 
		
		// The MySQL URL is base URL, then database name, then connection props; the Oracle URL is
		// only base URL followed by database name.
		return super.get(includeExcludes)
				.setProperty("hibernate.connection.username", System.getProperty("com.obviro.jdbc.user"))
				.setProperty("hibernate.connection.password", System.getProperty("com.obviro.jdbc.password"))
				.setProperty("hibernate.connection.url", 
						isMySQL ? System.getProperty("com.obviro.jdbc.t4_url_name.mysql") + System.getProperty("com.obviro.jdbc.database_name.mysql") +
						mySQLUrlConnProps : System.getProperty("com.obviro.jdbc.t4_url_name.oracle") + System.getProperty("com.obviro.jdbc.database_name.oracle"))
				.setProperty("hibernate.connection.driver_class", 
						isMySQL ? System.getProperty("com.obviro.jdbc.t4_driver_name.mysql") : System.getProperty("com.obviro.jdbc.t4_driver_name.oracle"))
				.setProperty("hibernate.dialect", isMySQL ? "com.obviro.core.persistence.hibernate.dialect.MySQL5InnoDBDialect" : "org.hibernate.dialect.OracleDialect");
	}
}
