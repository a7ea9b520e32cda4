/*
 * Holds one attribute's validation failure: a name, a headline message and an optional detail list
 * that is created on first use.
 */
package com.obviro.transport.attributes;

import com.google.common.collect.Lists;

import java.util.List;

public class AttributeValidationError implements IAttributeValidationError {

	private static final long serialVersionUID = 4317737056651037475L;
	
	String name;
	String error;
	List<String> details;
	
	public AttributeValidationError() {
		super();
	}
	
	public AttributeValidationError(String name, String error) {
		this();
		this.name = name;
		this.error = error;
	}

	/**
	 * Keeps the given list itself, so later addErrorDetail calls append to the caller's list.
	 */
	public AttributeValidationError(String name, String error, List<String> details) {
		this(name, error);
		this.details = details;
	}
	
	public void setErrorMessage(String error) {
		this.error = error;
	}

	public void addErrorDetail(String errorItem) {
		if ( this.details == null ) {
			this.details = Lists.newArrayList();
		}
		this.details.add(errorItem);
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getErrorMessage() {
		return this.error;
	}

	@Override
	public boolean hasDetails() {
		// False both when no detail list exists and when it is empty. getDetails may still return
		// null.
		return details != null && details.size() > 0;
	}

	@Override
	public List<String> getDetails() {
		return this.details;
	}

}
