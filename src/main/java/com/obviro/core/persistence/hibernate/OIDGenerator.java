/*
 * Supplies Hibernate identifiers as string OIDs from OWSequenceNumberGenerator. A class annotated
 * with LegacyClass draws from the sequence named by annotation.name(), and the OID is also written
 * by reflection into the declared field named by annotation.key(). Other classes draw from a
 * sequence named by their fully qualified class name.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.LegacyClass;
import com.obviro.common.utility.OWSequenceNumberGenerator;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class OIDGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(SessionImplementor session, Object object)
			throws HibernateException {
		Class<?> clazz = object.getClass();
		LegacyClass annotation = clazz.getAnnotation(LegacyClass.class);
		
		if(annotation != null) {
			String oid = OWSequenceNumberGenerator.assignOid(annotation.name());
			
			// An empty key skips the field write, but the OID is still returned.
			if(annotation.key() != null && annotation.key().length() > 0) {
				try {
					// getDeclaredField finds only fields declared on the class itself, not
					// inherited ones; a missing field throws NoSuchFieldException, which is caught
					// and printed while the OID is still returned.
					if(clazz.getDeclaredField(annotation.key()) != null) {
						Field f = clazz.getDeclaredField(annotation.key());
						
						if(!f.isAccessible()) {
							f.setAccessible(true);
						}
						
						f.set(object, oid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return oid;
		}
		
		return OWSequenceNumberGenerator.assignOid(object.getClass().getName());
	}
}
