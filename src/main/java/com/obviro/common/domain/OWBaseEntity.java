package com.obviro.common.domain;

import com.obviro.common.utility.OWSequenceNumberGenerator;
import com.obviro.common.utility.OWSerializeUtility;
import com.obviro.common.utility.Reflect;
import com.obviro.core.jdbchelper.OWJDBCTreeMapNode;
import com.obviro.extensions.OWCipher;
import com.obviro.runtime.OWObject;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base entity class for Dorado domain objects.
 */
@MappedSuperclass
public class OWBaseEntity<T extends OWBaseEntity<T>> extends NaturalKeyedEntity<T> implements Serializable, ITemporal<T> {

	private static final long serialVersionUID = -6790574722728300837L;
	/** Name used to reference artificial identifier */
	public static final String OID_ATTRIBUTE = "oid";
	/** Name used for base entity unique flattened key. */
	public static final String F_OWKEY = "owkey";
		
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="updated_datetime")
	private Date updated;
	
	@Column(name="has_binary", nullable = true, length = 3)
	private String hasBinary = "NNN";
	
	@Column(name="permissions", nullable = true, length = 1)
	private String permissions = "N";
	
	@Column(name="securityeq", nullable = true, length = 1)
	private String securityeq = "N";
	
	@Column(name="container", nullable = true, length = 128)
	private String container;
	
	@Column(name="session_id", nullable = true, length = 64)
	private String sessionId;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="locked_datetime")
	private Date locked;
	
	@Column(name="object")
	@Lob
	@Basic(fetch=FetchType.LAZY)
	private HashMap<String, OWJDBCTreeMapNode> owareBinary;
	
	@Column(name = "owkey", unique = true, length = 255)
	private String owkey;
	
	/** The OID assigned at construction, used to tell whether the entity is still new */
	@Transient
	private String tempOid;

	/**
	 * Default constructor, used to set the OID
	 */
	protected OWBaseEntity() {
		super();
		// Any failure while looking up or assigning the OID is rethrown as a RuntimeException, so
		// a subclass whose oid field cannot be set cannot be constructed.
		try {
			Class<?> clazz = this.getClass();
			Field entityField = Reflect.on(clazz).fields().named(OID_ATTRIBUTE);
			if (entityField != null) {
				// The OID is kept in tempOid so that isNew can later compare it with the current
				// oid field value.
				tempOid = generateOID();
				entityField.setAccessible(true);
				entityField.set(this, tempOid);
				// The flattened key is built only after the OID is assigned, so key() can already
				// see the new OID.
				updateKey();
			}
		} catch (Exception e) {
			throw new RuntimeException("Unable to initialize OID");
		}
	}

	/**
	 * Returns the last updated date time.
	 */
	public Date getLastUpdated() {
		return this.updated;
	}

	/**
	 * Sets the last updated date time.
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.updated = lastUpdated;
	}
	
	/**
	 *  Returns if an entity has binary values or has contained map / list / set
     */
	protected boolean hasBinary() {
		return (owareBinary != null && !owareBinary.isEmpty());
	}

	/**
	 * Returns if the field has a binary value or a contained map / list
	 *  / set in tree map
     */
	protected boolean hasBinary(String field) {
		return (owareBinary != null && owareBinary.containsKey(field));
	}

	public String getOwkey() {
		return owkey;
	}

	protected void setOwkey(String owkey) {
		this.owkey = owkey;
	}

	/**
	 * Gets tree map node for the field.
	 */
	protected OWJDBCTreeMapNode getBinaryNode(String field) {
		if (hasBinary(field)) {
			return owareBinary.get(field);
		} else {
			return null;
		}
	}

	/**
	 * Gets string value of the field.
	 */
	protected String getBinaryAsString(String field) {
		OWJDBCTreeMapNode n = getBinaryNode(field);
		if (n != null) {
			// If decryption throws, the raw stored value is returned instead.
			if (n.isEncryped()) {
				try {
					return OWCipher.decrypt((String) n.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return (String) n.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Sets serializable object as binary value for the field.
	 */
	protected void setBinaryAsObject(String field, Serializable value) {
		// A null value leaves any existing node for the field unchanged; it does not remove it.
		if (value == null) {
			return;
		}
		try {
			OWObject o = new OWObject(value.getClass().getName(), OWSerializeUtility.serializeForOWObject(value, false), false, -1L);
			OWJDBCTreeMapNode n = new OWJDBCTreeMapNode(field, "B", "OWObject", null, o.getBytes(), false);

			if ( owareBinary == null ) {
				owareBinary = Maps.newHashMap();
			}
			owareBinary.put(field, n);
		} catch (IOException e) {
			throw new RuntimeException("Unable to store binary value of " + field, e);
		}
	}

	/**
	 * Gets serializable object for the field.
	 */
	protected OWObject getBinaryAsObject(String field) {
		OWJDBCTreeMapNode n = getBinaryNode(field);
		if (n != null) {
			return new OWObject(n.getClassType(), (byte[]) n.getValue(), false);
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.obviro.common.domain.ITemporal#setCreated(java.util.Date)
	 */
	@Override
	public void setCreated(Date created) {
		// Created and updated share the single updated column, so setting either one overwrites
		// the other.
		updated = created;
	}

	/**
	 * {@inheritDoc}
	 * @see com.obviro.common.domain.ITemporal#setUpdated(java.util.Date)
	 */
	@Override
	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date created() {
		// Returns the same value as updated(), since no separate creation timestamp is stored.
		return updated;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date updated() {
		return updated;
	}

	/**
	 * Gets a string of three characters indicating if the object has binary values, list, set or map.
	 */
	public String getHasBinary() {
		// Each position is "Y" or "N": binary attribute (categories B, S or T), contained vector
		// (V), then contained map (H). For example, one S node and one H node give "YNY".
		String hasBinaryAttribute = "N";
		String hasContainedVector = "N";
		String hasContainedHashMap = "N";
		if (MapUtils.isNotEmpty(owareBinary)) {
			for (OWJDBCTreeMapNode binaryNode : owareBinary.values()) {
				if (binaryNode.getCategory().equals("B") || binaryNode.getCategory().equals("S")
						|| binaryNode.getCategory().equals("T")) {

					hasBinaryAttribute = "Y";
				} else if (binaryNode.getCategory().equals("V")) {
					hasContainedVector = "Y";
				} else if (binaryNode.getCategory().equals("H")) {
					hasContainedHashMap = "Y";
				}
			}
		}
		// The computed flags are also written to hasBinary, so the persisted column follows the
		// current map contents.
		hasBinary = hasBinaryAttribute + hasContainedVector + hasContainedHashMap;
		return hasBinary;
	}

	/**
	 * Stores the value for the field in tree map if the value is to big, 
	 * and return a shortened string. Otherwise return the original.
	 */
	protected String storeExtendedStringValue(String name, String value) {

		// This limit matches the 255 length of the owkey column; a 300 character value is stored
		// in full in the map and returned cut to 255 characters.
		int maxLength = 255;

		// Null, empty and short values are returned unchanged and nothing is added to the map.
		if (StringUtils.isNotEmpty(value) && value.length() > maxLength) {
			OWJDBCTreeMapNode mapNode = new OWJDBCTreeMapNode(name, "S", "java.lang.String", null, value, false);

			if ( owareBinary == null) {
				owareBinary = Maps.newHashMap();
			}
			owareBinary.put(name, mapNode);

			return value.substring(0, maxLength);
		}

		return value;
	}

	/**
	 * Reads the string value of the field from tree map.
	 */
	protected String readExtendedStringValue(String name) {

		if (owareBinary != null) {
			OWJDBCTreeMapNode mapNode = owareBinary.get(name);
			if (mapNode != null) {
				// Returns the full text that storeExtendedStringValue saved, not the truncated
				// column value.
				return (String) mapNode.getValue();
			}
		}

		return null;
	}

	/**
	 * Get the next OID value
	 * @return the next value
	 */
	protected String generateOID() {
		// Only classes annotated with LegacyClass get an OID; otherwise this returns null.
		LegacyClass lc = this.getClass().getAnnotation(LegacyClass.class);
		if (lc != null) {
			return OWSequenceNumberGenerator.assignOid(lc.name());
		}
		return null;
	}
	
	/**
	 * If encryption fails, a RuntimeException is thrown, so the plain value is never stored as if
	 * encrypted.
	 */
	protected String encrypt(String value) {
		if (StringUtils.isNotEmpty(value)) {
			try {
				return OWCipher.encrypt(value);
			} catch (Exception e) {
				throw new RuntimeException("Unable to encrypt value", e);
			}
		}
		return value;
	}
	
	/**
	 * If decryption fails, the input is returned as given.
	 */
	protected String decrypt(String value) {
		if (StringUtils.isNotEmpty(value)) {
			try {
				return OWCipher.decrypt(value);
			} catch (Exception e) {
				return value;
			}
		}
		return value;
	}
	
	/**
	 * Key parts are joined with no separator and null parts become "null". For example, ["A",
	 * null, 7] gives "Anull7". A null or empty key list gives an empty string.
	 */
	protected void updateKey() {
		List<Object> keyValues = key();
		String keyValue = "";
		if (CollectionUtils.isNotEmpty(keyValues)) {
			for (Object value : keyValues) {
				keyValue += ((value != null) ? value.toString() : "null");
			}
		}
		this.owkey = keyValue;
	}
	
	/**
	 * An entity counts as new while its oid field still holds the value assigned in the
	 * constructor, which is null for a class without LegacyClass.
	 */
	public boolean isNew() {
		try {
			Class<?> clazz = this.getClass();
			Field entityField = Reflect.on(clazz).fields().named(OID_ATTRIBUTE);
			if (entityField != null) {
				entityField.setAccessible(true);
				return ObjectUtils.equals(this.tempOid, entityField.get(this));
			}
		} catch (Exception e) {
			throw new RuntimeException("Unable to initialize OID");
		}
		// Classes with no oid field are never reported as new.
		return false;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

}
