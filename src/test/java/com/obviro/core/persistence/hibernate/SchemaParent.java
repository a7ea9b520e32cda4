/*
 * An entity with a unique key on code. The detail is owned through SchemaDetail.owner, and its
 * foreign key cascades on delete. HibernateSchemasTest drops the note column and expects evolving
 * to restore it.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.AbstractEntity;
import com.obviro.common.domain.Key;
import com.obviro.core.persistence.OnDelete;
import com.obviro.core.persistence.OnDeleteAction;

import javax.persistence.Entity;
import javax.persistence.OneToOne;

/** HibernateSchemasTest: a keyed entity whose detail rows go with it. */
@Entity
@Key("code")
public class SchemaParent extends AbstractEntity<SchemaParent> {
	String code;
	String note;
	@OneToOne(mappedBy = "owner")
	@OnDelete(OnDeleteAction.CASCADE)
	SchemaDetail detail;

	public String getCode() {
		return code;
	}
}
