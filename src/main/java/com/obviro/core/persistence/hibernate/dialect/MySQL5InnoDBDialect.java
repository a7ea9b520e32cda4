/*
 * Hibernate dialect for MySQL InnoDB whose table options add the InnoDB engine, the latin1 charset
 * and binary latin1 collation to generated tables.
 */
package com.obviro.core.persistence.hibernate.dialect;

import org.hibernate.dialect.MySQLInnoDBDialect;

public class MySQL5InnoDBDialect extends MySQLInnoDBDialect {
	public MySQL5InnoDBDialect(){
		super();
	}
		
    @Override
	public String getTableTypeString() {
	      return " ENGINE=InnoDB DEFAULT CHARSET=latin1 COLLATE=latin1_bin";
	}
}
