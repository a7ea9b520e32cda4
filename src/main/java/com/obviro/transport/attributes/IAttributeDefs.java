/*
 * Integer codes and lowercase names for every data type, which DataType inherits by implementing
 * this interface.
 */
package com.obviro.transport.attributes;

public interface IAttributeDefs {
	
	// Data Type defs
	public static final int DATATYPE_STRING = 1;

	/**
	 * Codes run from 1 to 20 with no gaps or repeats, and DataType.value() returns them directly.
	 * LONG is 9 and DOUBLE is 10 here, although DataType declares them in another order.
	 */
	public static final int DATATYPE_INT = 2;

	public static final int DATATYPE_DATE = 3;

	public static final int DATATYPE_OBJECT = 4;

	public static final int DATATYPE_GRAPHIC = 5;

	public static final int DATATYPE_OWOID = 6;
	
	public static final int DATATYPE_BOOL = 7;
	
	public static final int DATATYPE_FLOAT = 8;

	public static final int DATATYPE_LONG = 9;
	
	public static final int DATATYPE_DOUBLE = 10;
	
	public static final int DATATYPE_IP = 11;
	
	public static final int DATATYPE_EXT_STR = 12;
	
	public static final int DATATYPE_CODED_VALUE = 13;
	
	public static final int DATATYPE_HTML = 14;
	
	public static final int DATATYPE_DATETIME = 15;
	
	public static final int DATATYPE_MEMBERSHIP = 16;

	public static final int DATATYPE_SET = 17;
	
	public static final int DATATYPE_DECIMAL = 18;
	
	public static final int DATATYPE_SCRIPT_STR = 19;

	public static final int DATATYPE_DOMAIN = 20;
	
	/**
	 * These fields have no modifiers, but as interface fields they are implicitly public static
	 * final. Several names differ from their constant: DECIMAL is "bigdecimal", SET is "owset" and
	 * IP is "ipaddress". All are lowercase, unlike the enum names that DataType.resolve(String)
	 * matches.
	 */
	static final String DATATYPE_STR_STRING = "string";
	static final String DATATYPE_STR_INT = "integer";
	static final String DATATYPE_STR_DATE = "date";
	static final String DATATYPE_STR_OBJECT = "object";
	static final String DATATYPE_STR_GRAPHIC = "graphic";
	static final String DATATYPE_STR_OWOID = "owoid";
	static final String DATATYPE_STR_BOOL = "boolean";
	static final String DATATYPE_STR_FLOAT = "float";
	static final String DATATYPE_STR_LONG = "long";
	static final String DATATYPE_STR_DOUBLE = "double";
	static final String DATATYPE_STR_DECIMAL = "bigdecimal";
	static final String DATATYPE_STR_IP = "ipaddress";
	static final String DATATYPE_STR_EXT_STR = "extendedstring";
	static final String DATATYPE_STR_CODED_VALUE = "codedvalue";
	static final String DATATYPE_STR_HTML = "html";
	static final String DATATYPE_STR_DATETIME = "datetime";
	static final String DATATYPE_STR_MEMBERSHIP = "membership";
	static final String DATATYPE_STR_SET = "owset";
	static final String DATATYPE_STR_SCRIPT_STR = "scriptstring";
	static final String DATATYPE_STR_DOMAIN = "domain";
	
}
