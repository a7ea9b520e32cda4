package com.obviro.common.domain;

import org.hibernate.Session;

/*
 * session create unit of work,  then it dispose the session
 *
 */
public interface IClosablePersistenceContext extends IPersistenceContext
{
	void close();
	
	// requires calling close for a session
	Session getSession();
	
	boolean activeUnitOfWork();
}
