package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.Key;
import com.obviro.common.domain.NaturalKeyedEntity;
import com.obviro.core.persistence.OnDelete;
import com.obviro.core.persistence.OnDeleteAction;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.ForeignKey;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Subclass;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.ToOne;
import org.hibernate.mapping.Value;
import org.hibernate.property.Getter;

/**
 * This will provide custom binding methods for domain objects
 * 
 * 
 */
public class DomainBinder {

	private static final Logger LOG = Logger.getLogger(DomainBinder.class);

	private final DomainConfiguration configuration;

	/**
	 * Maps a referenced entity name to the owning entity name; filled during the first pass and
	 * read in the second, because the referenced table may not be bound yet. A later owner for the
	 * same referenced entity replaces the earlier one.
	 */
	private final Map<String, String> toOneCascadingDeletes = new HashMap<String, String>();

	DomainBinder(DomainConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * This will determine if a property is to be deleted and mark it as such in the
	 * {@link ForeignKey#setCascadeDeleteEnabled(boolean)}. This currently won't work for parents or
	 * children mapped as a join table
	 * 
	 * @param pClass
	 */
	void bindCascadingDeletes(PersistentClass pClass) {
		// Mark any subclass table foreign keys for their parents as delete
		// enabled
		if (pClass instanceof Subclass && pClass.getTable() != pClass.getSuperclass().getTable()) {
			// A subclass table keys to its superclass table; cascading that key lets a delete of
			// the parent row remove the subclass row. A subclass in its superclass's table has no
			// such key, and that table's keys to itself are left alone.
			Iterator<ForeignKey> fkIterator = pClass.getTable().getForeignKeyIterator();
			while (fkIterator.hasNext()) {
				ForeignKey fk = fkIterator.next();
				if (fk.getReferencedTable().equals(pClass.getSuperclass().getTable())) {
					fk.setCascadeDeleteEnabled(true);
				}
			}
		}

		Iterator<Property> propertyIterator = pClass.getDeclaredPropertyIterator();
		while (propertyIterator.hasNext()) {
			Property property = propertyIterator.next();

			boolean cascadeDeletes = false;
			// A null getter leaves only the cascade string to decide.
			Getter getter = property.getGetter(pClass.getMappedClass());
			if (getter != null) {
				Member member = getter.getMember();
				OnDelete onDelete = null;
				if (member instanceof Field) {
					Field field = (Field) member;
					onDelete = field.getAnnotation(OnDelete.class);
				} else if (member instanceof Method) {
					Method method = (Method) member;
					onDelete = method.getAnnotation(OnDelete.class);
				}

				// The annotation is read from whichever member the getter exposes, field or
				// method.
				if (onDelete != null && onDelete.value().equals(OnDeleteAction.CASCADE)) {
					cascadeDeletes = true;
				}
			}

			if (!cascadeDeletes) {
				String cascadeSet = property.getCascade();
				if (cascadeSet != null) {
					// The cascade string is comma separated, e.g. "save-update,delete" matches on
					// "delete". Parts are compared untrimmed, so "save-update, delete" would not
					// match.
					String[] cascades = cascadeSet.split(",");
					for (String cascade : cascades) {
						if ("all".equals(cascade)
								|| "delete".equals(cascade)) {
							cascadeDeletes = true;
							break;
						}
					}
				}
			}

			if (cascadeDeletes) {
				Value value = property.getValue();
				if (value instanceof ToOne) {
					// This is a 1-1 or many to one so note the many to one
					// object to ensure its
					// foreign key gets marked as DELETE cascade enabled.
					ToOne toOne = (ToOne) value;
					// The foreign key lives on the referenced entity's table, so it is marked
					// later in bindToOneCascadingDeletes.
					toOneCascadingDeletes.put(toOne.getReferencedEntityName(),
							pClass.getEntityName());
				} else if (value instanceof Collection) {
					// This is a 1-many/many-many, i.e. a collection so mark it
					// delete enabled right
					// now
					Collection collection = (Collection) value;
					Iterator<ForeignKey> fkIterator = collection.getCollectionTable()
							.getForeignKeyIterator();
					while (fkIterator.hasNext()) {
						ForeignKey fk = fkIterator.next();
						// Only keys in the collection table that point back at the owner get
						// cascade delete.
						if (fk.getReferencedEntityName().equals(pClass.getEntityName())) {
							fk.setCascadeDeleteEnabled(true);
						}
					}
				}
			}
		}
	}

	void bindClass(PersistentClass pClass) {
		// Cascade marking runs before the unique key so the ToOne map is filled before
		// bindClassSecondPass.
		bindCascadingDeletes(pClass);

		try {
			// We need to apply constraints here
			Class<?> entityType = Class.forName(pClass.getClassName());

			if (isKeyedEntity(entityType)) {
				bindUniqueKey(pClass.getTable(), entityType);
			}
		} catch (ClassNotFoundException e) {
			// An unresolvable class only loses its unique key; binding carries on.
			LOG.error("Failed to resolve entity type", e);
		}
	}

	protected boolean isKeyedEntity(Class<?> entityType) {
		return NaturalKeyedEntity.class.isAssignableFrom(entityType);
	}

	void bindClassSecondPass(PersistentClass pClass) {
		bindToOneCascadingDeletes(pClass);
	}

	void bindToOneCascadingDeletes(PersistentClass pClass) {
		// Entities nobody registered in the first pass are left unchanged.
		String parent = toOneCascadingDeletes.get(pClass.getEntityName());
		if (parent != null) {
			Iterator<ForeignKey> fkIterator = pClass.getTable().getForeignKeyIterator();
			while (fkIterator.hasNext()) {
				ForeignKey fk = fkIterator.next();
				if (fk.getReferencedEntityName().equals(parent)) {
					fk.setCascadeDeleteEnabled(true);
				}
			}
		}
	}

	/**
	 * This will apply a unique key constraint on the table for classes annotated with
	 * {@link Key}
	 * 
	 * @param table
	 * @param entityType
	 */
	void bindUniqueKey(Table table, Class<?> entityType) {
		Key key = entityType.getAnnotation(Key.class);
		if (key == null) {
			return;
		}

		// Key property names go through the naming strategy so they compare with physical column
		// names, e.g. "serialNumber" becomes "serial_number".
		List<String> keyProperties = new ArrayList<String>(key.value().length);
		for (String keyProperty : key.value()) {
			keyProperties.add(configuration.getNamingStrategy().propertyToColumnName(keyProperty));
		}

		Iterator<Column> columnIterator = table.getColumnIterator();
		List<Column> keyColumns = new ArrayList<Column>();
		while (columnIterator.hasNext()) {
			Column column = columnIterator.next();
			if (keyProperties.contains(column.getName())) {
				keyColumns.add(column);
			}
		}

		// One column gets a column-level unique flag, several get a composite unique key, and none
		// matching adds nothing.
		if (keyColumns.size() == 1) {
			keyColumns.get(0).setUnique(true);
		} else if (keyColumns.size() > 1) {
			table.createUniqueKey(keyColumns);
		}
	}
}
