/*
 * Stand-in for the wider product's com.obviro.runtime.OWSet (a set-valued attribute's value), written from
 * AttributeFacade's calls; only the members it calls.
 */
package com.obviro.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the items of a set value, in the order given.
 */
public class OWSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<Serializable> collection;

	public OWSet(Collection<? extends Serializable> items) {
		this.collection = new ArrayList<Serializable>(items);
	}

	public ArrayList<Serializable> getCollection() {
		return collection;
	}
}
