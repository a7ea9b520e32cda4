/*
 * Stand-in for the wider product's com.obviro.core.jdbchelper.OWJDBCTreeMapNode (a node of an entity's
 * binary tree map), written from OWBaseEntity's calls; only the members it calls.
 */
package com.obviro.core.jdbchelper;

import java.io.Serializable;

/**
 * A named node of an entity's binary map: its category ("B" binary, "S" string, "T", "V" contained
 * vector, "H" contained map), the class type of its value, the value and whether the value is encrypted.
 */
public class OWJDBCTreeMapNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String category;
	private final String classType;
	/** The fourth constructor value; every caller passes null. */
	private final Object detail;
	private final Object value;
	private final boolean encrypted;

	public OWJDBCTreeMapNode(String name, String category, String classType, Object detail, Object value,
			boolean encrypted) {
		this.name = name;
		this.category = category;
		this.classType = classType;
		this.detail = detail;
		this.value = value;
		this.encrypted = encrypted;
	}

	public String getCategory() {
		return category;
	}

	public String getClassType() {
		return classType;
	}

	public Object getValue() {
		return value;
	}

	/** Whether the value is encrypted (the name's spelling is the callers'). */
	public boolean isEncryped() {
		return encrypted;
	}
}
