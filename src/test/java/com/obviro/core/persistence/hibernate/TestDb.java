package com.obviro.core.persistence.hibernate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Plain JDBC on the test database, to check what the persistence code wrote. */
final class TestDb {
	private TestDb() {
	}

	static void execute(String sql) throws SQLException {
		try (Connection c = connect()) {
			c.createStatement().execute(sql);
		}
	}

	/** @return the first column of the first row, or null when there is none */
	static Object queryOne(String sql, Object... params) throws SQLException {
		// A new connection per call, so each check sees only data already committed.
		try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are numbered from 1.
				s.setObject(i + 1, params[i]);
			}
			ResultSet rs = s.executeQuery();
			// Only the first row is read; any further rows are ignored.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static boolean tableExists(String table) throws SQLException {
		// database() limits the lookup to the database of this connection.
		return queryOne("select table_name from information_schema.tables where table_schema = database()"
				+ " and table_name = ?", table) != null;
	}

	private static Connection connect() throws SQLException {
		// The URL is the t4_url_name property directly followed by the database name, with no
		// separator added.
		return DriverManager.getConnection(System.getProperty("com.obviro.jdbc.t4_url_name.mysql")
				+ System.getProperty("com.obviro.jdbc.database_name.mysql"), System.getProperty("com.obviro.jdbc.user"),
				System.getProperty("com.obviro.jdbc.password"));
	}
}
