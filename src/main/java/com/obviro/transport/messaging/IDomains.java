/*
 * Declares how work runs under a numeric domain id, and how a security Subject is bound to one.
 */
package com.obviro.transport.messaging;

import java.util.concurrent.Callable;

import javax.security.auth.Subject;

public interface IDomains {

	void runAs(long domainId, Runnable target);

	<T> T runAs(long domainId, Callable<T> target) throws Exception;

	void associateDomainToSubject(Subject subject, long domainId);

}
