/*
 * Stand-in for the wider product's com.obviro.runtime.OWObject (a serialized value with its class name),
 * written from OWBaseEntity's calls; only the members it calls.
 */
package com.obviro.runtime;

import java.io.Serializable;

/**
 * Holds the class name and the serialized bytes of a value.
 */
public class OWObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String className;
	private final byte[] bytes;
	/** Whether the bytes are compressed (OWBaseEntity passes false, as it serializes uncompressed). */
	private final boolean compressed;
	/** The long value given by the caller (OWBaseEntity passes -1); kept as given. */
	private final long number;

	public OWObject(String className, byte[] bytes, boolean compressed, long number) {
		this.className = className;
		this.bytes = bytes;
		this.compressed = compressed;
		this.number = number;
	}

	public OWObject(String className, byte[] bytes, boolean compressed) {
		this(className, bytes, compressed, -1L);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
