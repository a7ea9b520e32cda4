/*
 * Read and write access to an object's created and updated timestamps.
 */
package com.obviro.common.domain;

import java.util.Date;

public interface ITemporal<T>
{
	void setCreated( Date created );

	void setUpdated( Date updated );
	
	Date created();
	
	Date updated();
}
