/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTValidationError (one validation
 * message of a transported attribute), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

/**
 * One validation message.
 */
public class OWBCDTValidationError {

	private final String messageText;

	public OWBCDTValidationError(String messageText) {
		this.messageText = messageText;
	}

	public String getMessageText() {
		return messageText;
	}
}
