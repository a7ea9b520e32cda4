/*
 * Adds OID lookups and deletion on top of PersistenceService's session. A lookup with a known type
 * uses a Criteria identifier match. One without a type derives the entity name from the OID and
 * runs an HQL query. Deletion finds the entity first and removes it through the inherited remove.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IBaseEntity;
import com.obviro.common.domain.IEntityPersistenceService;
import com.obviro.common.domain.OIDCreator;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

import org.hibernate.criterion.Restrictions;

/**
 * Includes additional services that will only be available on entity types, extension to include additional
 * queries for deriving instances of entity types using the OID
 *
 */
@ThreadSafe
public class EntityPersistenceService extends PersistenceService implements IEntityPersistenceService {

    @Override
    public <T extends IBaseEntity<T>> T findByOid(Class<T> type, String oid) {
        // With a type given, the OID is matched as the entity's identifier.
        if (type != null) {
            return (T) getSession().createCriteria(type).add(Restrictions.idEq(oid)).uniqueResult();
        }
        String entityName = OIDCreator.classNameFromOid(oid);
        // The name is placed directly into the HQL text, so only dot-separated Java identifiers
        // are accepted. For example, a.b.Foo passes, while a.b..Foo or a name with a space throws
        // IllegalArgumentException.
        if (!isQualifiedName(entityName)) {
            throw new IllegalArgumentException("Invalid entity name in OID: " + oid);
        }
        return (T) query(String.format("SELECT e FROM %s as e WHERE e.oid = :oid", entityName))
            .setParameter("oid", oid).uniqueResult();
    }

    private static boolean isQualifiedName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so a name ending in a dot, such as a.Foo.,
        // fails the empty-part check.
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public <T extends IBaseEntity<T>> List<T> findByOids(Class<T> type, List<String> oids) {
        return getSession().createCriteria(type).add(Restrictions.in("oid", oids)).list();
    }

    @Override
    public <T extends IBaseEntity<T>> void deleteByOid(Class<T> type, String oid) {
        // When nothing matches, no delete is attempted; a null type is allowed and is resolved
        // from the OID.
        T be = findByOid(type, oid);
        if (be != null) {
            super.remove(be);
        }
    }

}
