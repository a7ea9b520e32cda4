package com.obviro.core.persistence.hibernate;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** HibernateSchemasTest: a subgroup, kept in its group's table, under a parent group. */
@Entity
public class SchemaSubgroup extends SchemaGroup {
	/**
	 * Stored in schema_group. This key back to that same table is created as RESTRICT.
	 */
	@ManyToOne
	SchemaGroup parent;
}
