package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

import java.io.Serializable;

/**
 * An reference to entity type, represents a unique identifier of an entity
 * within a specific deployment.
 * <p>
 *     Filter criteria may be specified using constraint method.
 * </p>
 */
public interface IReferenceOIDAttribute extends IAttribute {

    /**
     * Returns the entity type of this reference oid.
     *
     * @return Entity Type
     */
    String getEntityType();

    /**
     * Returns the context entity Type.
     *
     * @return context entity type
     */
    String getContextEntityType();

    /**
     * Sets the contexty entity Type.  This property allows this property to be
     * aware of a source context type.
     *
     * @param contextEntityType
     */
    void setContextEntityType(String contextEntityType);

    /**
     * Sets constraint for context type
     *
     * @param contraint
     *      constraint value
     */
    <F extends Serializable> void setContextFilterContraint(F contraint);

    /**
     * Returns context filter constraint
     *
     * @return
     *      Returns context type constraint
     */
    <F extends Serializable> F getContextFilterContraint();

    /**
     * Sets the specific entity type this OID property represents.
     *
     * @param entityType
     *            Entity Type
     *
     */
    void setEntityType(String entityType);

    /**
     * Sets the constraint object which will be used to filter the value.
     *
     * @param contraint
     *      constraint value
     */
    <F extends Serializable> void setFilterContraint(F contraint);

    /**
     * Returns the filter property.
     *
     * @return
     *      filter value
     */
    <F extends Serializable> F getFilterContraint();

    /**
     * Returns TRUE if a filter constraint is set.
     */
    boolean hasFilterConstraint();
}
