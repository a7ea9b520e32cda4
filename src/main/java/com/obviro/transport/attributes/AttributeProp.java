/*
 * Flags that can be set on an attribute. Each value is a distinct single bit, so several combine
 * into one long mask: for example, HIDDEN|READONLY is 0x90.
 */
package com.obviro.transport.attributes;

public enum AttributeProp implements IAttributeProperty {

	NULL(0x01L),
	MODIFIED(0x02L),
	HIDDEN(0x10L),
	MANDATORY(0x20L),
	READONLY(0x80L),
	NOT_APPLICABLE(0x200L),
	AFFECTS_EDITS(0x400L),
	VALIDATION_REQUIRED(0x800L),
	NOT_AVAILABLE(0x1000L),
	BYPASS_VALIDVALUE_CHECK(0x2000L),
	LOCKED(0x8000),
	LOCK_INHERITED(0x10000);
	
	final private long val;
	
	private AttributeProp(long val) {
		this.val = val;
	} 
	
	public Long value() { return this.val; } 

}
