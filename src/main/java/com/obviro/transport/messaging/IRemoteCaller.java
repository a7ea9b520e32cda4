/*
 * Read-only accessors for a remote caller's addresses, user, domains, session and instance;
 * implementations must be Serializable.
 */
package com.obviro.transport.messaging;

import java.io.Serializable;

public interface IRemoteCaller extends Serializable {

	String getSynergyAddress();

	String getRemoteUserAddress();

	long getRemoteUserId();

	long getDomainId();

	long getPrimaryDomainId();

	String getSessionId();

	long getInstanceId();

}
