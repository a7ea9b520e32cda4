/*
 * Attribute whose String value is an object identifier of DataType.OWOID. It carries the entity
 * type it refers to, an optional filter, and a context entity type with its own context filter.
 * valueOf reuses StringAttribute.convert, so any non-null input becomes its string form. update
 * merges the base fields, copies each of these four settings from the source when it differs, and
 * reports whether anything changed.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;

import java.io.Serializable;

public class ReferenceOIDAttribute extends AbstractAttribute<String> implements IReferenceOIDAttribute {
    
    private static final long serialVersionUID = 4721829750511348906L;
    /**
     * These fields are package-private so update can read them directly from another instance.
     */
    String entityType;
    String contextEntityType;
    Serializable filter;
    Serializable contextFilter;
    
    /**
     * Leaves entityType null until setEntityType or update fills it.
     */
    public ReferenceOIDAttribute(String name, String displayName, String oid) {
        super(name, displayName, DataType.OWOID);
        this.value = oid;
    }

    public ReferenceOIDAttribute(String name, String displayName, String entityType, String oid) {
        super(name, displayName, DataType.OWOID);
        this.value = oid;
        this.entityType = entityType;
    }

    @Override
    public Class<String> getValueClass() {
        return String.class;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public <T extends Serializable> T valueOf(Object v) {
        return StringAttribute.convert(v);
    }

    @Override
    public <F extends Serializable> void setFilterContraint(F filter) {
        this.filter = filter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <F extends Serializable> F getFilterContraint() {
        // Unchecked cast: the F the caller expects must match what was stored, or a
        // ClassCastException appears where the caller uses the result.
        return (F)filter;
    }

    @Override
    public boolean hasFilterConstraint() {
        // Only the main filter counts here; a context filter alone leaves this false.
        return filter!=null;
    }
    
    @Override
    public boolean update(AbstractAttribute<String> source) {
        boolean modified = super.update(source);
        
        if (source != null) {
            // Source must be a ReferenceOIDAttribute, or this cast throws ClassCastException.
            ReferenceOIDAttribute reference = (ReferenceOIDAttribute)source;
            if (!isEqual(filter, reference.filter)) {
                // Filters are copied by reference, so both attributes then hold the same filter
                // objects.
                filter = reference.filter;
                modified = true;
            }
            if (!isEqual(entityType, reference.entityType)) {
                entityType = reference.entityType;
                modified = true;
            }
            if (!isEqual(contextFilter, reference.contextFilter)) {
                contextFilter = reference.contextFilter;
                modified = true;
            }
            if (!isEqual(contextEntityType, reference.contextEntityType)) {
                contextEntityType = reference.contextEntityType;
                modified = true;
            }
        }
        return modified;
    }
    /**
     * @return the contextEntityType
     */
    @Override
    public String getContextEntityType() {
        return contextEntityType;
    }

    /**
     * @param contextEntityType the contextEntityType to set
     */
    @Override
    public void setContextEntityType(String contextEntityType) {
        this.contextEntityType = contextEntityType;
    }

    /**
     * @param contextFilter the contextFilter to set
     */
    @Override
    public <F extends Serializable> void setContextFilterContraint(F contextFilter) {
        this.contextFilter = contextFilter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <F extends Serializable> F getContextFilterContraint() {
       return (F)contextFilter;
    }
    
}
