/*
 * Tests the typed attributes directly, without the facade: conversion through valueOf and
 * setValue, validation against ranges, patterns and valid values, property flags and a container's
 * influence on them, update between two attributes, and DataType.resolve. Each test builds its own
 * attributes, so the tests share no state and can run in any order.
 */
package com.obviro.transport.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obviro.transport.attributes.type.CodedValueAttribute;
import com.obviro.transport.attributes.type.IPAddressAttribute;
import com.obviro.transport.attributes.type.ListAttribute;
import com.obviro.transport.attributes.type.NumberAttribute.DoubleAttribute;
import com.obviro.transport.attributes.type.NumberAttribute.IntegerAttribute;
import com.obviro.transport.attributes.type.NumberAttribute.LongAttribute;
import com.obviro.transport.attributes.type.StringAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The rules of the typed attributes: conversion, validation, flags, update, and DataType.resolve.
 */
public class AttributeRulesTest {

	@Test
	public void valueOfConvertsToEachTypesValueClass() {
		IAttribute _bool = Attribute.create(DataType.BOOL, "b", "B");
		// For BOOL, "TRUE" gives true, while an unrecognised word such as "yes" gives false rather
		// than null.
		assertEquals(Boolean.TRUE, _bool.valueOf("TRUE"));
		assertEquals(Boolean.FALSE, _bool.valueOf("yes"));
		assertNull(_bool.valueOf(null));
		IAttribute _long = Attribute.create(DataType.LONG, "l", "L");
		assertEquals(12L, (long) _long.<Long>valueOf("12"));
		// An empty or non-numeric string converts to null instead of throwing.
		assertNull(_long.valueOf(""));
		assertNull(_long.valueOf("x"));
		assertEquals(7, (int) Attribute.create(DataType.INT, "i", "I").<Integer>valueOf("7"));
		assertEquals(new BigDecimal("1.50"), Attribute.create(DataType.DECIMAL, "d", "D").valueOf("1.50"));
		assertEquals(2.5d, Attribute.create(DataType.DOUBLE, "d", "D").<Double>valueOf("2.5"), 0d);
		// The coded-value and string types turn numbers into their decimal strings.
		assertEquals("5", Attribute.create(DataType.CODED_VALUE, "c", "C").valueOf(5));
		assertEquals("5", Attribute.create(DataType.EXT_STRING, "s", "S").valueOf(5L));
		Date _now = new Date();
		IAttribute _date = Attribute.create(DataType.DATETIME, "t", "T");
		// A Date passes through as the same instance, and a string that is not a date converts to
		// null.
		assertSame(_now, _date.valueOf(_now));
		assertNull(_date.valueOf("not a date"));
		ArrayList<String> _list = new ArrayList<String>(Arrays.asList("a"));
		// An ArrayList is returned as the same object, so callers share it.
		assertSame(_list, Attribute.create(DataType.SET, "s", "S").valueOf(_list));
		// other collections and lists are copied item by item into an ArrayList
		assertEquals(_list, Attribute.create(DataType.SET, "s", "S").valueOf(Collections.singleton("a")));
		// The ListAttribute constructor applies the same conversion to its initial value.
		assertEquals(_list, new ListAttribute("s", "S", Arrays.asList("a")).getValue());

		// setValue stores the converted value; string types keep their own data type.
		_long.setValue("12");
		// The string "12" is stored as a Long, not as the string that was passed in.
		assertEquals(Long.valueOf(12L), _long.getValue());
		assertEquals(DataType.HTML, Attribute.create(DataType.HTML, "h", "H").getType());
	}

	@Test
	public void numberRangesAndTheirMessage() {
		LongAttribute _long = new LongAttribute("n", "N", null);
		Map<Long, Long> _ranges = new LinkedHashMap<Long, Long>();
		_ranges.put(1L, 5L);
		_ranges.put(10L, 10L);
		// Each map entry is an inclusive range from key to value, and 10 to 10 admits only 10. A
		// value in no range gets every range's message joined by ", or ", so 7 gets "Must be
		// between 1 and 5, or Must equal 10".
		_long.setConstraints(_ranges);
		assertNull(_long.validate(3L));
		assertNull(_long.validate("10"));
		assertEquals("Must be between 1 and 5, or Must equal 10", _long.validate(7L).getErrorMessage());
		// An unparsable string reports the NumberFormatException message instead of a range
		// message.
		assertEquals("For input string: \"abc\"", _long.validate("abc").getErrorMessage());
		// null passes because the attribute is not mandatory.
		assertNull(_long.validate(null));

		DoubleAttribute _double = new DoubleAttribute("d", "D", 2.0d);
		_double.setConstraints(Collections.singletonMap(0.5d, 1.5d));
		assertEquals("Must be between 0.5 and 1.5", _double.validate(2.0d).getErrorMessage());
		// The initial 2.0 lies outside the range 0.5 to 1.5 set afterwards, so isValid turns false
		// without a new value.
		assertFalse(_double.isValid());

		IntegerAttribute _int = new IntegerAttribute("i", "I", 4);
		_int.setProperty(AttributeProp.MANDATORY, true);
		// An empty string stores no value, and since the attribute is mandatory, validating null
		// fails with REQUIRED_MESSAGE.
		_int.setValue("");
		assertFalse(_int.hasValue());
		assertEquals(AbstractAttribute.REQUIRED_MESSAGE, _int.validate(null).getErrorMessage());
	}

	@Test
	public void stringPatternValidValuesAndEmptyChoice() {
		StringAttribute _s = new StringAttribute("s", "S", null);
		_s.addConstraint("lower case only", "[a-z]+");
		assertNull(_s.validate("abc"));
		assertEquals("lower case only", _s.validate("abc1").getErrorMessage());
		// A pattern that does not compile does not throw: validation returns the regex syntax
		// message as its error, so even "abc" now fails.
		_s.addConstraint("broken", "[");
		assertTrue(_s.validate("abc").getErrorMessage().contains("Unclosed character class"));

		StringAttribute _choice = new StringAttribute("c", "C", null, Arrays.<Serializable>asList("a", "b"));
		assertEquals(AbstractAttribute.NOT_IN_VALID_VALUES_MESSAGE, _choice.validate("c").getErrorMessage());
		assertNull(_choice.validate("b"));
		// VV_EMPTY passes even though it is not in the list, and BYPASS_VALIDVALUE_CHECK lets "c"
		// through as well.
		assertNull(_choice.validate(StringAttribute.VV_EMPTY));
		_choice.setProperty(AttributeProp.BYPASS_VALIDVALUE_CHECK, true);
		assertNull(_choice.validate("c"));

		// "-1000" is ignored without a value; with one it is stored and reads back as no value.
		_choice.setValue("-1000");
		// With no value set, "-1000" is ignored and the attribute stays unmodified. After "b",
		// which is at index 1, the same string is stored, marks the attribute modified and reads
		// back as no value.
		assertFalse(_choice.isModified());
		_choice.setValue("b");
		assertEquals(1, _choice.getValidValuesIndex());
		_choice.setValue("-1000");
		assertTrue(_choice.isModified() && !_choice.hasValue());
		_choice.setValue("  ");
		// A blank string reads back as null.
		assertNull(_choice.getValueAsString());
	}

	@Test
	public void ipAddressSubnetForms() {
		IPAddressAttribute _ip = new IPAddressAttribute("ip", "IP", null);
		_ip.setValue("10.0.0.1", 24);
		assertEquals("10.0.0.1/24", _ip.getValueAsString());
		assertEquals(IPAddressAttribute.SUBNET_DEFAULT, _ip.getSubnetValue());
		_ip.setSubnetValue(8);
		assertEquals("10.0.0.1/24", _ip.getIpAddressValue());

		_ip.setExtendedProperty(IPAddressAttribute.Props.SUBNET, true);
		assertEquals("10.0.0.1", _ip.getIpAddressValue());
		assertEquals(24, _ip.getSubnetValue());
		_ip.setIpAddressValue("10.0.0.2");
		assertEquals("10.0.0.2/24", _ip.getValue());
		_ip.setSubnetValue(16);
		assertEquals("10.0.0.2/16", _ip.getValue());
		_ip.setValue("10.0.0.2/x");
		// A non-numeric suffix reads as SUBNET_DEFAULT, and the address "null" clears the value
		// altogether.
		assertEquals(IPAddressAttribute.SUBNET_DEFAULT, _ip.getSubnetValue());
		_ip.setValue("null/24");
		assertNull(_ip.getValue());
		assertNull(_ip.getIpAddressValue());
		// Without a suffix an address needs IPv6 to be allowed.
		_ip.setValue("fe80::1");
		assertNull(_ip.getValue());
		_ip.setExtendedProperty(IPAddressAttribute.Props.IPV6_OR_V4_SUPPORTED, true);
		assertEquals("fe80::1", _ip.getValue());
		_ip.setValue("");
		assertFalse(_ip.hasValue());
	}

	@Test
	public void codedValuesTakeKeysOrTexts() {
		CodedValueAttribute _coded = new CodedValueAttribute("c", "C", null);
		_coded.setValidValueMap(Collections.singletonMap(3, "Three"));
		// The key 3 is stored as "3", and the text "Three" is also accepted and stored as the
		// text. A code outside the map, such as "9", stores null and fails validation with
		// NOT_IN_VALID_VALUES_MESSAGE.
		_coded.setValue(3);
		assertEquals("3", _coded.getValue());
		assertTrue(_coded.isValid());
		_coded.setValue("Three");
		assertEquals("Three", _coded.getValue());
		_coded.setValue("9");
		assertNull(_coded.getValue());
		assertEquals(AbstractAttribute.NOT_IN_VALID_VALUES_MESSAGE, _coded.validate("9").getErrorMessage());
	}

	@Test
	public void flagsContainerAndUpdate() {
		// Single-element arrays serve as mutable holders that the anonymous container can read
		// from and write to.
		final int[] _notified = new int[1];
		final boolean[] _containerFlags = new boolean[2];
		StringAttribute _s = new StringAttribute("s", "S", "a");
		_s.setContainer(new IAttributeContainer() {
			public void onAttrAffectsEditsChange(IAttribute pAttribute) {
				_notified[0]++;
			}

			public boolean isReadOnly() {
				return _containerFlags[0];
			}

			public boolean isRequiredByPass() {
				return _containerFlags[1];
			}
		});
		_s.setProperty(AttributeProp.AFFECTS_EDITS, true);
		_s.setProperty(AttributeProp.MANDATORY, true);
		// Setting the value it already has does not notify the container. Changing it notifies
		// once, because AFFECTS_EDITS is set.
		_s.setValue("a");
		assertEquals(0, _notified[0]);
		_s.setValue("b");
		assertEquals(1, _notified[0]);
		assertTrue(_s.isModified() && _s.isRequired() && !_s.isReadOnly());
		_containerFlags[0] = true;
		_containerFlags[1] = true;
		// A read-only container makes the attribute read-only, and the container's required bypass
		// overrides MANDATORY.
		assertTrue(_s.isReadOnly() && !_s.isRequired());

		// update takes over what differs and says whether anything did.
		StringAttribute _other = new StringAttribute("s", "S", "c");
		// update takes over the value and the modified state and returns true. A second update
		// finds nothing that differs and returns false.
		assertTrue(_other.update(_s));
		assertEquals("b", _other.getValue());
		assertTrue(_other.isModified());
		assertFalse(_other.update(_s));

		LongAttribute _long = new LongAttribute("n", "N", 5L);
		LongAttribute _ranged = new LongAttribute("n", "N", 5L);
		_ranged.setConstraints(Collections.singletonMap(1L, 9L));
		// A constraint counts as a difference: the first update takes over the range, and the
		// repeat returns false.
		assertTrue(_long.update(_ranged));
		assertFalse(_long.update(_ranged));

		// Equal-named templates of different instances: the list takes the other's when it differs.
		ListAttribute _list = new ListAttribute("l", "L", null);
		_list.setTemplate(new StringAttribute("t", "T", null));
		ListAttribute _newer = new ListAttribute("l", "L", null);
		StringAttribute _template = new StringAttribute("t", "T", null);
		_template.setValue("x");
		_newer.setTemplate(_template);
		// The two templates have the same name but are different instances, so the list takes over
		// the newer instance itself.
		assertTrue(_list.update(_newer));
		assertSame(_template, _list.getTemplate());
	}

	@Test
	public void dataTypeResolvesByCodeAndByName() {
		// resolve maps a numeric code or an exact enum constant name to a DataType. 12 resolves to
		// EXT_STRING, while 0, "owset" and null resolve to nothing.
		assertEquals(DataType.LONG, DataType.resolve(IAttributeDefs.DATATYPE_LONG));
		assertEquals(DataType.EXT_STRING, DataType.resolve(12));
		assertNull(DataType.resolve(0));
		assertEquals(DataType.SET, DataType.resolve("SET"));
		assertNull(DataType.resolve("owset"));
		assertNull(DataType.resolve(null));
		assertTrue(DataType.DECIMAL.isNumber() && !DataType.DOMAIN.isNumber());
	}
}
