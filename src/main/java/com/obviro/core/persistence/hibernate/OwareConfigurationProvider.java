/*
 * Builds the container-side Hibernate Configuration. It uses the java:/userpool data source with
 * credentials from system properties, picks the MySQL dialect when com.obviro.bom_dbms.name is
 * "mysql" and the Oracle 10g dialect otherwise, and passes the result through associateListeners.
 */
package com.obviro.core.persistence.hibernate;

import java.net.URL;

import org.hibernate.cfg.Configuration;

public class OwareConfigurationProvider extends DomainConfigurationProvider {

	public OwareConfigurationProvider() {
		super();
	}
	
	public OwareConfigurationProvider(final URL hibernateConfigUrl) {
		super(hibernateConfigUrl);
	}
	
	public Configuration getConfigurationForSchemaMgmt() {
		// Schema management asks for the configuration with includeExcludes set to false.
		return get(false);
	}
		
	@Override
	public Configuration get() {
		return get(true);
	}
	
	@Override
	public Configuration get(boolean includeExcludes) {
		return associateListeners(
			super.get(includeExcludes)
			.setProperty("hibernate.connection.datasource", "java:/userpool")	
			.setProperty("hibernate.connection.username", System.getProperty("com.obviro.jdbc.user"))
			.setProperty("hibernate.connection.password", System.getProperty("com.obviro.jdbc.password"))
			.setProperty("hibernate.dialect", "mysql".equals(System.getProperty("com.obviro.bom_dbms.name")) ? "com.obviro.core.persistence.hibernate.dialect.MySQL5InnoDBDialect" : "org.hibernate.dialect.Oracle10gDialect")
		);
	}
}
