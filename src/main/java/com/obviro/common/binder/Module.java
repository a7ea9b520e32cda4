package com.obviro.common.binder;

import net.java.sezpoz.Indexable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation to that a class is an IModule.
 * <p><b>Important: </b> Any class marked as a IModule must statically bind
 * at least one class
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
@Documented
@Indexable
public @interface Module {
  /**
   * Specify which deploymentTarget the implementation is intended for
   *
   * @return The deploymentTargets
   */
  public DeploymentTarget[] target() default {DeploymentTarget.AppServer, DeploymentTarget.MedServer};

	/**
	 * Specifies the deployment target type to choose for this module.
	 */
	enum DeploymentTarget {
		AppServer,
		Client,
		MedServer
	};
}
