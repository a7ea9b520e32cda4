/*
 * Tests OWBaseEntity through Widget, a small subclass whose package methods pass straight to the
 * inherited helpers, and through Unlisted, which has an oid field but no LegacyClass. One test
 * covers OID assignment, isNew and owkey. Another covers extended strings, serialized binary
 * values and the three-letter hasBinary flag. A third covers encryption keyed by a system
 * property. The nodes helper reaches the private owareBinary map by reflection, so tests can place
 * nodes directly and watch the flags and readers react.
 */
package com.obviro.common.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obviro.common.utility.OWSerializeUtility;
import com.obviro.core.jdbchelper.OWJDBCTreeMapNode;
import com.obviro.extensions.OWCipher;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

/**
 * OWBaseEntity on a small legacy entity: OID and isNew, owkey, extended strings, binary nodes and encryption.
 */
public class OWBaseEntityTest {

	/**
	 * LegacyClass gives OIDs whose class part is "Widget", and Key lists code before oid, so owkey
	 * is the code text followed by the OID.
	 */
	@LegacyClass(name = "Widget")
	@Key({ "code", "oid" })
	static class Widget extends OWBaseEntity<Widget> {
		private static final long serialVersionUID = 1L;
		private String oid;
		private String code;

		public String getOid() { return oid; }
		public void setOid(String oid) { this.oid = oid; }
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		// One-line wrappers over the inherited helpers, so the tests can call them from outside
		// the entity.
		String extended(String name, String value) { return storeExtendedStringValue(name, value); }
		String readExtended(String name) { return readExtendedStringValue(name); }
		void binary(String field, java.io.Serializable value) { setBinaryAsObject(field, value); }
		byte[] binaryBytes(String field) { return getBinaryAsObject(field).getBytes(); }
		String binaryString(String field) { return getBinaryAsString(field); }
		String enc(String value) { return encrypt(value); }
		String dec(String value) { return decrypt(value); }
		void rekey() { updateKey(); }
	}

	/** An entity with an oid field but no LegacyClass, so it gets no OID on construction. */
	@Key("oid")
	static class Unlisted extends OWBaseEntity<Unlisted> {
		private static final long serialVersionUID = 1L;
		private String oid;

		public String getOid() { return oid; }
	}

	@SuppressWarnings("unchecked")
	private static Map<String, OWJDBCTreeMapNode> nodes(Widget pWidget) throws Exception {
		// Creates the map when it is still null and returns the entity's own map, so later puts
		// change what getHasBinary and the readers see.
		Field _field = OWBaseEntity.class.getDeclaredField("owareBinary");
		_field.setAccessible(true);
		if (_field.get(pWidget) == null)
			_field.set(pWidget, new HashMap<String, OWJDBCTreeMapNode>());
		return (Map<String, OWJDBCTreeMapNode>) _field.get(pWidget);
	}

	@Test
	public void oidOnConstructionIsNewAndOwkey() {
		Widget _a = new Widget();
		Widget _b = new Widget();
		// The class part of the OID comes from the LegacyClass name, and each construction draws a
		// fresh OID.
		assertEquals("Widget", OIDCreator.classNameFromOid(_a.getOid()));
		assertNotEquals(_a.getOid(), _b.getOid());
		assertTrue(_a.isNew());
		// the key is built in the constructor, before the subclass sets its own fields
		assertEquals("null" + _a.getOid(), _a.getOwkey());
		_a.setCode("W1");
		_a.rekey();
		assertEquals("W1" + _a.getOid(), _a.getOwkey());
		// The OID made at construction counts as new, but once another OID replaces it the entity
		// is no longer new.
		_a.setOid("NA:Widget::other");
		assertFalse(_a.isNew());
		Unlisted _u = new Unlisted();
		// Without LegacyClass no OID is made, so oid stays null and the entity is new until the
		// field gets a value.
		assertNull(_u.getOid());
		assertTrue(_u.isNew());
		_u.oid = "NA:Unlisted::1";
		assertFalse(_u.isNew());
	}

	@Test
	public void extendedStringsAndBinaryNodes() throws Exception {
		Widget _w = new Widget();
		// A fresh entity has no extended string, no Vector node and no HashMap node, so all three
		// letters are N.
		assertEquals("NNN", _w.getHasBinary());
		// A value of exactly 255 characters comes back whole, and nothing is kept to read back, so
		// the extended reader answers null.
		String _short = StringUtils.repeat("s", 255);
		assertEquals(_short, _w.extended("short", _short));
		assertNull(_w.readExtended("short"));
		// A 300-character value is cut to its first 255 characters for the return, the full text
		// can be read back, and the first flag letter turns to Y.
		String _long = StringUtils.repeat("x", 250) + StringUtils.repeat("y", 50);
		assertEquals(_long.substring(0, 255), _w.extended("note", _long));
		assertEquals(_long, _w.readExtended("note"));
		assertEquals("YNN", _w.getHasBinary());

		ArrayList<String> _value = new ArrayList<String>(Arrays.asList("a", "b"));
		_w.binary("list", _value);
		byte[] _bytes = _w.binaryBytes("list");
		// The stored bytes equal serializeForOWObject(value, false) and are standard Java
		// serialization, since ObjectInputStream reads the list back.
		assertArrayEquals(OWSerializeUtility.serializeForOWObject(_value, false), _bytes);
		assertEquals(_value, new ObjectInputStream(new ByteArrayInputStream(_bytes)).readObject());
		try {
			// A plain Object cannot be serialized, so the call throws a RuntimeException and
			// leaves no value under "bad".
			_w.binary("bad", new ArrayList<Object>(Arrays.asList(new Object())));
			fail("a value that cannot be serialized is not stored");
		} catch (RuntimeException e) {
			assertNull(_w.binaryString("bad"));
		}

		// A node typed java.util.Vector sets the second letter. Clearing the map also turns the
		// first letter back to N, so the extended string was held in this same map.
		nodes(_w).put("v", new OWJDBCTreeMapNode("v", "V", "java.util.Vector", null, null, false));
		assertEquals("YYN", _w.getHasBinary());
		nodes(_w).clear();
		nodes(_w).put("h", new OWJDBCTreeMapNode("h", "H", "java.util.HashMap", null, null, false));
		assertEquals("NNY", _w.getHasBinary());
	}

	@Test
	public void encryptAndDecrypt() throws Exception {
		Widget _w = new Widget();
		// Saved so the finally block can restore the key property for the rest of the JVM.
		String _previous = System.getProperty(OWCipher.KEY_PROPERTY);
		try {
			// without a key the cipher throws, and so does the entity, rather than keep the plain value
			System.clearProperty(OWCipher.KEY_PROPERTY);
			try {
				_w.enc("secret");
				fail("encrypted without a key");
			} catch (RuntimeException e) {
				// The cipher's InvalidKeyException arrives as the cause of the RuntimeException.
				assertTrue(e.getCause() instanceof java.security.InvalidKeyException);
			}

			System.setProperty(OWCipher.KEY_PROPERTY, "test-key");
			String _encrypted = _w.enc("secret");
			assertNotEquals("secret", _encrypted);
			assertEquals("secret", _w.dec(_encrypted));
			// Text that is not encrypted comes back unchanged from decrypt.
			assertEquals("not encrypted", _w.dec("not encrypted"));

			// A node flagged as encrypted is decrypted by getBinaryAsString, while an unflagged
			// node's value is returned as it is.
			nodes(_w).put("pw", new OWJDBCTreeMapNode("pw", "S", "java.lang.String", null, _encrypted, true));
			assertEquals("secret", _w.binaryString("pw"));
			nodes(_w).put("plain", new OWJDBCTreeMapNode("plain", "S", "java.lang.String", null, "open", false));
			assertEquals("open", _w.binaryString("plain"));

			// Under a different key the ciphertext does not decrypt, and decrypt returns its input
			// unchanged.
			System.setProperty(OWCipher.KEY_PROPERTY, "another-key");
			assertEquals(_encrypted, _w.dec(_encrypted));
		} finally {
			// Clears the property when it had no value before, rather than setting it to null.
			if (_previous == null)
				System.clearProperty(OWCipher.KEY_PROPERTY);
			else
				System.setProperty(OWCipher.KEY_PROPERTY, _previous);
		}
	}
}
