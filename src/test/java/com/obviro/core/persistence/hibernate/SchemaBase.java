package com.obviro.core.persistence.hibernate;

import javax.persistence.Entity;
import javax.persistence.Id;

/** HibernateSchemasTest: the entity of a dependency product without schema. */
@Entity
public class SchemaBase {
	/**
	 * This table must stay absent after loading the product that depends on it.
	 */
	@Id
	Long id;
}
