/*
 * Tests the schema tools on the test products listed in the entity index. Loading creates the
 * listed tables, skips excluded entities and dependency products, and sets unique keys and foreign
 * key delete rules. Evolving restores a dropped column and the latin1_bin collation. TestDb reads
 * information_schema to check what was written.
 */
package com.obviro.core.persistence.hibernate;

import static com.obviro.core.persistence.hibernate.TestDb.execute;
import static com.obviro.core.persistence.hibernate.TestDb.queryOne;
import static com.obviro.core.persistence.hibernate.TestDb.tableExists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The schema tools on the test products of src/test/resources/META-INF/entity.index (tables sct_*, scb_*).
 */
public class HibernateSchemasTest {
	private static final String PRODUCT = "com.obviro.core.persistence.hibernate.schema";

	@Test
	public void loadsAndEvolvesTheTablesOfAProduct() throws Exception {
		// Dropped first, so the later check shows that loading does not create the dependency's
		// table.
		execute("drop table if exists scb_schema_base");
		assertTrue(HibernateSchemas.loadEntityIndexedProduct(PRODUCT));
		assertTrue(tableExists("sct_schema_parent"));
		assertTrue(tableExists("sct_schema_detail"));
		assertFalse("excluded", tableExists("sct_schema_excluded"));
		assertFalse("dependency", tableExists("scb_schema_base"));
		// @Key("code") gives a unique key, @OnDelete(CASCADE) a cascading foreign key
		assertEquals(0L, ((Number) queryOne("select non_unique from information_schema.statistics where table_schema"
				+ " = database() and table_name = 'sct_schema_parent' and column_name = 'code'")).longValue());
		assertEquals("CASCADE", queryOne("select delete_rule from information_schema.referential_constraints"
				+ " where constraint_schema = database() and table_name = 'sct_schema_detail'"));
		// a table named by its entity keeps the product prefix on its join tables; a single-table subclass's
		// key to its own table does not cascade
		assertTrue(tableExists("sct_schema_group_members"));
		// The subclass's key points to the group's own table, which keeps the name schema_group,
		// and its delete rule is RESTRICT.
		assertEquals("RESTRICT", queryOne("select delete_rule from information_schema.referential_constraints"
				+ " where constraint_schema = database() and table_name = 'schema_group'"));

		// Damages the schema on purpose: drops a mapped column and changes a table's character
		// set.
		execute("alter table sct_schema_parent drop column note");
		execute("alter table sct_schema_detail convert to character set utf8 collate utf8_general_ci");
		// Evolving brings back the note column and puts latin1_bin back on both the table and its
		// text column.
		assertTrue(HibernateSchemas.evolveEntityIndexedProduct(PRODUCT, true));
		assertEquals("note", queryOne("select column_name from information_schema.columns where table_schema"
				+ " = database() and table_name = 'sct_schema_parent' and column_name = 'note'"));
		assertEquals("latin1_bin", queryOne("select table_collation from information_schema.tables where"
				+ " table_schema = database() and table_name = 'sct_schema_detail'"));
		assertEquals("latin1_bin", queryOne("select collation_name from information_schema.columns where"
				+ " table_schema = database() and table_name = 'sct_schema_detail' and column_name = 'text'"));
	}

	@Test
	public void makesNoSchemaForANoschemaOrUnknownProduct() throws Exception {
		execute("drop table if exists scb_schema_base");
		// A product without schema loads nothing, and an unknown product evolves nothing. Both
		// return false and create no table.
		assertFalse(HibernateSchemas.loadEntityIndexedProduct("com.obviro.core.persistence.hibernate.schemabase"));
		assertFalse(HibernateSchemas.evolveEntityIndexedProduct("com.obviro.no.such.product", true));
		assertFalse(tableExists("scb_schema_base"));
	}
}
