package com.obviro.common.domain;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory that makes sure only one fields collection is built per value object class.
 * 
 */
public class ValueObjectTypes {

	/**
	 * A concurrent map, so threads may call at once; concurrent first calls for a class can still
	 * build the field array twice.
	 */
	private static Map<Class<? extends AbstractValueObject<?>>, Field[]> valueObjectFields = new ConcurrentHashMap<Class<? extends AbstractValueObject<?>>, Field[]>();

	/**
	 * Returns an array of all fields of a value object.
	 * If that value object class is a sub class of another class,
	 * the fields of its superclasses are obtained as well.
	 * A set of fields for each value object class is stored in a map for
	 * subsequent calls with that value object class.
	 */
	public static Field[] fieldsFor(Class<? extends AbstractValueObject<?>> valueObjectType) {

		// Callers share the cached array, so changing its contents affects every later call.
		Field[] fields = valueObjectFields.get(valueObjectType);
		if (fields != null) {
			return fields;
		}
		
		ArrayList<Field> transitiveFields = new ArrayList<Field>();
		buildFieldsFor(valueObjectType, transitiveFields);
		transitiveFields.trimToSize();
		fields = transitiveFields.toArray(new Field[transitiveFields.size()]);
		AccessibleObject.setAccessible(fields, true);
		
		valueObjectFields.put(valueObjectType, fields);

		return fields;
	}

	/**
	 * Recursively adds inherited fields from superclass to a fields collection.
	 */
	static void buildFieldsFor(Class<?> type, List<Field> fields) {
		if (type == null) {
			return;
		}
		
		// Recursing into the superclass first puts superclass fields before subclass fields,
		// walking all the way up to Object.
		buildFieldsFor(type.getSuperclass(), fields);
		fields.addAll(Arrays.asList(type.getDeclaredFields()));
	}
}
