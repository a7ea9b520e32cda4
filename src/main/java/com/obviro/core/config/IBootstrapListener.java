/*
 * Callback told which kind of bootstrap has just been performed.
 */
package com.obviro.core.config;

public interface IBootstrapListener {

  enum BootstrapType {
    AppServer,
    Client,
    MedServer;
  }

  void bootstrapPerformed(BootstrapType pBootstrapType);

}
