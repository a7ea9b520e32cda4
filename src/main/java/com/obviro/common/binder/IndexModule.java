/*
 * Installs the indexed modules whose declared targets include the current deployment target.
 * deploymentTarget derives that target from the server checks, then configure loads each matching
 * module class by name and installs a new instance of it.
 */
package com.obviro.common.binder;

import com.obviro.common.utility.OWAppServerUtility;
import net.java.sezpoz.Index;
import net.java.sezpoz.IndexItem;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Binds classes marked as binding modules.
 */
public class IndexModule extends AbstractModule {
  private static final Logger LOG = Logger.getLogger(IndexModule.class);

  /**
   * {@inheritDoc}
   */
  @Override
  protected void configure() {
    Module.DeploymentTarget _target = deploymentTarget();
    for (IndexItem<Module, ?> _item : Index.load(Module.class, Void.class)) {
      Module _module = _item.annotation();
	    // A module left with the default targets installs on AppServer and MedServer but is
	    // skipped on Client.
	    if (Arrays.asList(_module.target()).contains(_target)) {
        try {
          @SuppressWarnings("unchecked")
          Class<? extends IModule> _clazz = (Class<? extends IModule>) Class.forName(_item.className());
          install(_clazz.newInstance());
        } catch (Exception e) {
          // Logging instead of rethrowing lets the remaining indexed modules still install after
          // one fails to load.
          LOG.error("Failed to load module " + _item.className(), e);
        }
      }
    }
  }

  /**
   * Get the deployment target.
   *
   * @return The deployment target
   */
  static Module.DeploymentTarget deploymentTarget() {
    if (OWAppServerUtility.isApplicationServer())
      return Module.DeploymentTarget.AppServer;
    else if (OWAppServerUtility.isMediationServer())
      return Module.DeploymentTarget.MedServer;
    else
      return Module.DeploymentTarget.Client;
  }
}
