package com.obviro.core.persistence.hibernate;

import javax.persistence.Entity;
import javax.persistence.Id;

/** HibernateSchemasTest: listed and excluded, so it gets no table. */
@Entity
public class SchemaExcluded {
	/**
	 * Listed in the entity index yet excluded, so sct_schema_excluded must not exist.
	 */
	@Id
	Long id;
}
