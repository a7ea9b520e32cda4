package com.obviro.core.usermanagement;

/**
 * Stand-in for the user management service of the wider product: the interface only. The application hands
 * its user management in by binding this type.
 */
public interface IDomainUserService {

	/**
	 * @return the domain id of the current user
	 */
	long getDomainIdForCurrentUser();
}
