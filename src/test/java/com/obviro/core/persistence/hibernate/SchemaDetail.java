package com.obviro.core.persistence.hibernate;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/** HibernateSchemasTest: the detail of a SchemaParent. */
@Entity
public class SchemaDetail {
	@Id
	Long id;
	String text;
	@OneToOne
	SchemaParent owner;
}
