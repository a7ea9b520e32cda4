/*
 * Stand-in for the wider product's com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError (the
 * validation errors of a transported attribute), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.interfaces;

import com.obviro.core.buscomp.datatransport.OWBCDTValidationError;

import java.util.Set;

/**
 * The validation errors found for one attribute.
 */
public interface IOWBCDTAttributeValidationError {

	String getAttributeName();

	Set<OWBCDTValidationError> getValidationErrors();
}
