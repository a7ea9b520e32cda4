package com.obviro.core.jdbcbom;

/**
 * Stand-in for the JDBC schema helpers of the wider product: only the database test this library calls.
 */
public final class OWJDBCSchemaUtils {

	private OWJDBCSchemaUtils() {
	}

	/**
	 * @return whether the system property {@code com.obviro.bom_dbms.name} names MySQL
	 */
	public static boolean isMySQL() {
		return "mysql".equals(System.getProperty("com.obviro.bom_dbms.name"));
	}
}
