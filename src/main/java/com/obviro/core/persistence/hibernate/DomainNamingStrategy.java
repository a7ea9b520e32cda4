package com.obviro.core.persistence.hibernate;

import com.obviro.infrastructure.persistence.IndexReader;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.cfg.ImprovedNamingStrategy;
import org.hibernate.util.StringHelper;

/**
 * Naming strategy that prefixes entity tables with their index prefix and uses underscored lower case names.
 * 
 */
public class DomainNamingStrategy extends ImprovedNamingStrategy {

	private static final long serialVersionUID = 1856371700310936621L;

	/**
	 * Keyed by unqualified class name, so same-named classes in different indexes overwrite each
	 * other and the last one read wins.
	 */
	private Map<String, String> entityPrefixes = new HashMap<String, String>();

	DomainNamingStrategy() {
		for (IndexReader.EntityIndex entityIndex : IndexReader.read()) {
			for (String entity : entityIndex.entities) {
				entityPrefixes.put(StringHelper.unqualify(entity), entityIndex.prefix);
			}
		}
	}

	/**
	 * Replaces dots with underscores and inserts an underscore wherever a lower case letter or digit is
	 * followed by an upper case letter, e.g. anXxx -> an_xxx.
	 * 
	 * @param name
	 * @return lower case string version of the name with underscores
	 */
	static String addProperUnderscores(String name) {
		// A single letter is returned lowercased; the later checks need at least two characters.
		if (name.length() == 1 && Character.isLetter(name.charAt(0))) {
			return name.toLowerCase();
		}
		StringBuffer buf = new StringBuffer(name.replace('.', '_'));
		// Stops before the last character, which is handled after the loop. The i++ skips over the
		// inserted underscore, e.g. "fooBar" becomes "foo_bar".
		for (int i = 1; i < buf.length() - 1; i++) {
			if ((Character.isLowerCase(buf.charAt(i - 1)) || Character.isDigit(buf.charAt(i - 1))) && Character.isUpperCase(buf.charAt(i))) {
				buf.insert(i++, '_');
			}
		}
		// Handles a trailing capital, e.g. "valueX" becomes "value_x".
		if ((Character.isLowerCase(buf.charAt(buf.length() - 2)) || Character.isDigit(buf.charAt(buf.length() - 2))) && Character.isUpperCase(buf.charAt(buf.length() - 1))) {
			buf.insert(buf.length() - 1, '_');
		}

		return buf.toString().toLowerCase();
	}

	@Override
	public String classToTableName(String className) {
		String prefix = entityPrefixes.get(className);
		String tableName = super.classToTableName(className);
		// Unknown classes keep the plain table name; known ones get the prefix, e.g.
		// "ab_my_entity".
		return prefix == null ? tableName : prefix + "_" + tableName;
	}

	/**
	 * Overrides the collection table generation format to be <prefix>_<owner table>_<property>
	 */
	public String collectionTableName(String ownerEntity, String ownerEntityTable,
			String associatedEntity, String associatedEntityTable, String propertyName) {
		// The prefix is looked up by the owner's unqualified class name, as in classToTableName; an
		// owner in no index gives a name starting with "null_".
		return tableName(entityPrefixes.get(StringHelper.unqualify(ownerEntity)) + "_" + ownerEntityTable + '_' + propertyToColumnName(propertyName));
	}

	@Override
	public String columnName(String columnName) {
		return addProperUnderscores(columnName);
	}

	@Override
	public String propertyToColumnName(String propertyName) {
		return addProperUnderscores(StringHelper.unqualify(propertyName));
	}

	public String tableName(String tableName) {
		return addProperUnderscores(tableName);
	}
}
