/*
 * Registers annotated classes with the Hibernate Configuration that the binder Factory returns.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;

import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;

public class ConfigurationUtil {

	protected static final Logger LOG = Logger
			.getLogger(ConfigurationUtil.class);

	public static void addAnnotatedClasses(Class<?>... classes) {
		// Each class is added to the instance this call returns; with no arguments the loop adds
		// nothing.
		Configuration configuration = Factory.getInstance(Configuration.class);
		for (Class<?> clazz : classes) {
			configuration.addAnnotatedClass(clazz);
		}
	}

}
