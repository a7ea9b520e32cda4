/*
 * Builds IAttributes from OWBCDT transport attributes with AttributeFacade.createOrUpdate, first
 * with a null target and then again with the existing IAttribute as target. The second call
 * updates the target in place and returns that same instance. The string case checks how flags,
 * valid values, validation errors and patterns carry over when an attribute is created and when it
 * is updated. The other cases cover long ranges, coded values, reference OIDs and sets, and the
 * null result when a transport attribute has no data type.
 */
package com.obviro.transport.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTLongAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTStringAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.runtime.OWSet;
import com.obviro.transport.attributes.type.CodedValueAttribute;
import com.obviro.transport.attributes.type.IStringAttribute;
import com.obviro.transport.attributes.type.ListAttribute;
import com.obviro.transport.attributes.type.NumberAttribute.LongAttribute;
import com.obviro.transport.attributes.type.ReferenceOIDAttribute;
import com.obviro.transport.attributes.type.StringAttribute;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * AttributeFacade.createOrUpdate: transport attributes made into IAttributes, then updated in place.
 */
public class AttributeFacadeTest {

	/**
	 * Builds a stub validation error. A null set stands for an error that has no messages, which
	 * the update step below turns into no error at all.
	 */
	private static IOWBCDTAttributeValidationError errors(final String pName, final Set<OWBCDTValidationError> pErrors) {
		return new IOWBCDTAttributeValidationError() {
			@Override
			public String getAttributeName() {
				return pName;
			}

			@Override
			public Set<OWBCDTValidationError> getValidationErrors() {
				return pErrors;
			}
		};
	}

	@Test
	public void stringCreatedThenUpdatedWithItsValidationError() {
		// A LinkedHashSet keeps insertion order, which decides both the error message and the
		// order of the details.
		Set<OWBCDTValidationError> _messages = new LinkedHashSet<OWBCDTValidationError>(Arrays.asList(
				new OWBCDTValidationError("Too short"), new OWBCDTValidationError("Letters only")));
		// The property masks combine by bitwise OR, and the two bits read back as isRequired and
		// isReadOnly.
		long _flags = AttributeProp.MANDATORY.value() | AttributeProp.READONLY.value();
		IAttribute _attr = AttributeFacade.createOrUpdate(new OWBCDTStringAttr("code", "Code", "The code", "ab",
				_flags, 0L, Arrays.asList("ab", "cd"), errors("code", _messages), "[a-z]{2}", "two letters"), null);

		assertTrue(_attr instanceof StringAttribute);
		assertEquals(DataType.STRING, _attr.getType());
		assertEquals("Code", _attr.getDisplayName());
		// The pattern's message is appended to the description after a space: "The code" plus "two
		// letters".
		assertEquals("The code two letters", _attr.getDescription());
		assertEquals("ab", _attr.getValue());
		assertTrue(_attr.isRequired() && _attr.isReadOnly() && !_attr.isModified());
		assertEquals(Arrays.asList("ab", "cd"), _attr.getValidValues());
		// The error takes the attribute's name, uses the first message in the set as its message
		// and keeps all the messages as details.
		assertEquals("code", _attr.getError().getName());
		assertEquals("Too short", _attr.getError().getErrorMessage());
		assertEquals(Arrays.asList("Too short", "Letters only"), _attr.getError().getDetails());

		// The same attribute is updated: no flags, an empty valid-values list counts as none, an error without
		// a set of errors gives none, and an empty pattern keeps the earlier constraint.
		IAttribute _updated = AttributeFacade.createOrUpdate(new OWBCDTStringAttr("code", "Code", "Other", "xy",
				0L, 0L, Collections.emptyList(), errors("code", null), "", null), _attr);
		// On update the target is returned, not a new attribute.
		assertSame(_attr, _updated);
		assertEquals("xy", _attr.getValue());
		// A zero mask clears both flags, the empty valid-values list removes the choice list, and
		// the error without a set leaves no error.
		assertFalse(_attr.isRequired() || _attr.isReadOnly() || _attr.hasError() || _attr.hasValidValues());
		assertEquals("Other two letters", _attr.getDescription());
		// The constraint kept from creation still applies: "ab1" fails the earlier pattern with
		// that pattern's message.
		assertEquals("two letters", _attr.validate("ab1").getErrorMessage());
	}

	@Test
	public void longCodedValueReferenceAndSetAttributes() {
		Map<Long, Long> _range = Collections.singletonMap(1L, 10L);
		// getTransportAttribute goes through createOrUpdate with no target. The map's key 1 and
		// value 10 become the lower and upper bounds, both inclusive: 10 passes and 11 fails.
		IAttribute _long = new OWBCDTLongAttr("size", "Size", "Size", 5L, 0L, 0L, null, null, _range)
				.getTransportAttribute();
		assertTrue(_long instanceof LongAttribute);
		assertEquals(5L, (long) _long.<Long>getValue());
		// The range is added to the description in brackets: "Size" becomes "Size [1-10]".
		assertEquals("Size [1-10]", _long.getDescription());
		assertEquals("Must be between 1 and 10", _long.validate(11L).getErrorMessage());
		assertNull(_long.validate(10L));
		// Unlike the empty pattern in the string case, a null range map removes the constraint, so
		// 11 then passes.
		AttributeFacade.createOrUpdate(new OWBCDTLongAttr("size", "Size", "Size", 7L, 0L, 0L, null, null, null),
				_long);
		assertEquals(7L, (long) _long.<Long>getValue());
		assertNull(_long.validate(11L));

		// The code becomes the string value, the map's texts the valid values and its keys strings.
		Map<Integer, String> _map = new LinkedHashMap<Integer, String>();
		_map.put(1, "One");
		_map.put(2, "Two");
		// The integer code 2 is stored as the string "2". The LinkedHashMap's texts become the
		// valid values in insertion order, keyed by their codes as strings.
		IAttribute _coded = AttributeFacade.createOrUpdate(
				new OWBCDTMappedCodedValueAttr("level", "Level", null, 2, 0L, 0L, null, null, _map), null);
		assertTrue(_coded instanceof CodedValueAttribute);
		assertEquals("2", _coded.getValue());
		assertEquals(Arrays.asList("One", "Two"), _coded.getValidValues());
		assertEquals("Two", ((CodedValueAttribute) _coded).getValidValuesMap().get("2"));

		// The last two arguments come back as the entity type and the context entity type of the
		// reference.
		IAttribute _ref = AttributeFacade.createOrUpdate(new OWBCDTReferenceOIDAttr("owner", "Owner", null, "oid-1",
				0L, 0L, null, null, "Person", "Site"), null);
		assertTrue(_ref instanceof ReferenceOIDAttribute);
		assertEquals("oid-1", _ref.getValue());
		assertEquals("Person", ((ReferenceOIDAttribute) _ref).getEntityType());
		assertEquals("Site", ((ReferenceOIDAttribute) _ref).getContextEntityType());

		// A SET: the OWSet unwrapped to its items, the template made from its own transport attribute.
		OWBCDTStringAttr _template = new OWBCDTStringAttr("tag", "Tag", null, null, 0L, 0L, null, null,
				"[a-z]+", "lower case");
		// The OWSet is unwrapped into a plain list, and the template is built from the
		// OWBCDTStringAttr passed in, pattern included. The template's pattern message is appended
		// to the set's description.
		ListAttribute _set = (ListAttribute) AttributeFacade.createOrUpdate(new OWBCDTSetAttr("tags", "Tags",
				"Tags", new OWSet(Arrays.<Serializable>asList("a", "b")), 0L, 0L, null, null, DataType.STRING,
				_template), null);
		assertEquals(Arrays.asList("a", "b"), _set.getValueAsList());
		assertTrue(_set.<IStringAttribute>getTemplate().hasConstraint());
		assertEquals(DataType.STRING, _set.getElementType());
		assertEquals("Tags lower case", _set.getDescription());
		// A null set becomes an empty list, and without a template the list keeps its own.
		AttributeFacade.createOrUpdate(new OWBCDTSetAttr("tags", "Tags", null, null, 0L, 0L, null, null,
				DataType.INT, null), _set);
		assertEquals(Collections.emptyList(), _set.getValueAsList());
		assertTrue(_set.hasTemplate());

		// A transport attribute with a null data type yields no IAttribute: createOrUpdate returns
		// null.
		assertNull(AttributeFacade.createOrUpdate(
				new OWBCDTAttribute(null, "x", "X", null, "v", 0L, 0L, null, null), null));
	}
}
