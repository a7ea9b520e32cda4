/*
 * Owner an attribute reports to, with queries for read-only and required-bypass state.
 */
package com.obviro.transport.attributes;

public interface IAttributeContainer {
	
	public void onAttrAffectsEditsChange(IAttribute attribute);

	boolean isReadOnly();
	boolean isRequiredByPass();
}
