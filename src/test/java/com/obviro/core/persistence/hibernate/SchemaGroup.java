package com.obviro.core.persistence.hibernate;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/** HibernateSchemasTest: a group under a table name of its own, whose members get a join table. */
@Entity
@Table(name = "schema_group")
public class SchemaGroup {
	/**
	 * The table name carries no product prefix, yet the join table is still named
	 * sct_schema_group_members.
	 */
	@Id
	Long id;
	@OneToMany
	List<SchemaDetail> members;
}
