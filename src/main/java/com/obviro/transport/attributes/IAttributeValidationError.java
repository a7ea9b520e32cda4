/*
 * Read-only view of an attribute's validation failure: its name, message and optional details.
 */
package com.obviro.transport.attributes;

import java.io.Serializable;
import java.util.List;

public interface IAttributeValidationError extends Serializable {

	String getName();
	String getErrorMessage();
	boolean hasDetails();
	List<String> getDetails();
	
}
