/*
 * Lists every attribute data type, each pairing an integer code with a lowercase name from
 * IAttributeDefs. It offers lookup by code or by constant name, plus a check for numeric types.
 */
package com.obviro.transport.attributes;

import com.obviro.common.pattern.IValueEnum;

import java.util.EnumSet;

@SuppressWarnings("rawtypes")
public enum DataType implements IValueEnum<Integer>, IAttributeDefs {

	/**
	 * Declaration order does not follow the codes: LONG is declared after DECIMAL yet has code 9,
	 * so ordinal() cannot stand in for value().
	 */
	STRING(DATATYPE_STRING, DATATYPE_STR_STRING),
	INT(DATATYPE_INT, DATATYPE_STR_INT),
	DATE(DATATYPE_DATE, DATATYPE_STR_DATE),
	OBJECT(DATATYPE_OBJECT, DATATYPE_STR_OBJECT),
	GRAPHIC(DATATYPE_GRAPHIC, DATATYPE_STR_GRAPHIC),
	OWOID(DATATYPE_OWOID, DATATYPE_STR_OWOID),
	BOOL(DATATYPE_BOOL, DATATYPE_STR_BOOL),
	FLOAT(DATATYPE_FLOAT, DATATYPE_STR_FLOAT),
	DOUBLE(DATATYPE_DOUBLE, DATATYPE_STR_DOUBLE),
	IP(DATATYPE_IP, DATATYPE_STR_IP),
	EXT_STRING(DATATYPE_EXT_STR, DATATYPE_STR_EXT_STR),
	CODED_VALUE(DATATYPE_CODED_VALUE, DATATYPE_STR_CODED_VALUE),
	HTML(DATATYPE_HTML, DATATYPE_STR_HTML),
	DATETIME(DATATYPE_DATETIME, DATATYPE_STR_DATETIME),
	MEMBERSHIP(DATATYPE_MEMBERSHIP, DATATYPE_STR_MEMBERSHIP),
	SET(DATATYPE_SET, DATATYPE_STR_SET),
	DECIMAL(DATATYPE_DECIMAL, DATATYPE_STR_DECIMAL),
	LONG(DATATYPE_LONG, DATATYPE_STR_LONG),
	SCRIPT(DATATYPE_SCRIPT_STR, DATATYPE_STR_SCRIPT_STR),
	DOMAIN(DATATYPE_DOMAIN, DATATYPE_STR_DOMAIN);

	static final EnumSet<DataType> NUMBERS = EnumSet.of(
			INT, LONG, DECIMAL, DOUBLE, FLOAT);
		
	final private int val;
	
	private final String stringType;
	
	@SuppressWarnings("unchecked")
	private DataType(int val, String stringType) {
		this.val = val;
		this.stringType = stringType;
	} 

	@Override
	public Integer value() {
		return this.val;
	} 
	
	public String stringType() {
		return stringType;
	}

	public boolean isNumber() {
		return NUMBERS.contains(this);
	}

	/**
	 * Any Throwable from the lookup yields null instead of propagating.
	 */
	public static DataType resolve(int dataType) {
		try {
			return Resolver.resolve(DataType.class, dataType);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Matches the constant name, not stringType: resolve("STRING") gives STRING, while
	 * resolve("string") or null gives null, since any exception becomes null.
	 */
	public static DataType resolve(String dataType) {
		try {
			return valueOf(dataType);
		} catch (Throwable t) {
			return null;
		}
	}
}
