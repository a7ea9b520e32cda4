package com.obviro.infrastructure.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads the entity indexes: every {@value #INDEX_RESOURCE} resource on the class path (one in each jar or
 * classes folder) is a properties file naming one or more products, each by keys of the form
 * {@code <product>.<field>}:
 * <pre>
 * com.example.product.entities=com.example.product.Order,com.example.product.OrderLine
 * com.example.product.prefix=ex
 * com.example.product.excludes=com.example.product.OrderLine
 * com.example.product.dependencies=com.example.base
 * com.example.product.noschema=false
 * </pre>
 * A product is named by its {@code entities} key; the other keys are optional and lists are
 * comma-separated.
 */
public final class IndexReader {

	public static final String INDEX_RESOURCE = "META-INF/entity.index";

	private static final String ENTITIES = ".entities";

	private IndexReader() {
	}

	/**
	 * The entities of one product and how its schema is made.
	 */
	public static class EntityIndex {
		/** The product name. */
		public String product;
		/** The table-name prefix of the product's entities. */
		public String prefix;
		/** The fully qualified entity class names. */
		public Set<String> entities;
		/** Entity class names that get no table of this product. */
		public Set<String> excludes;
		/** Names of the products this product depends on. */
		public Set<String> dependencies;
		/** Whether no schema is made for this product. */
		public boolean noschema;
	}

	/**
	 * @return one entry for every product of every entity index on the class path, in class path order and
	 *         within one index by product name
	 */
	public static List<EntityIndex> read() {
		// The context loader comes first so that indexes of the application's class loader are
		// found; the own loader is used only when the thread has none.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = IndexReader.class.getClassLoader();
		}
		List<EntityIndex> indexes = new ArrayList<EntityIndex>();
		try {
			// getResources yields every copy of the resource on the class path, not only the
			// first.
			Enumeration<URL> resources = loader.getResources(INDEX_RESOURCE);
			while (resources.hasMoreElements()) {
				// Entries are not merged, so a product named in two indexes appears twice.
				indexes.addAll(read(resources.nextElement()));
			}
		} catch (IOException e) {
			// One unreadable index fails the whole read.
			throw new IllegalStateException("Failed to read the entity indexes", e);
		}
		return indexes;
	}

	private static List<EntityIndex> read(URL resource) throws IOException {
		Properties properties = new Properties();
		InputStream in = resource.openStream();
		try {
			properties.load(in);
		} finally {
			in.close();
		}

		// The TreeSet sorts products by name. Keys of a product without an entities key are
		// ignored.
		Set<String> products = new TreeSet<String>();
		for (String key : properties.stringPropertyNames()) {
			if (key.endsWith(ENTITIES)) {
				products.add(key.substring(0, key.length() - ENTITIES.length()));
			}
		}

		List<EntityIndex> indexes = new ArrayList<EntityIndex>(products.size());
		for (String product : products) {
			EntityIndex index = new EntityIndex();
			index.product = product;
			index.prefix = properties.getProperty(product + ".prefix", "").trim();
			// A blank or missing prefix becomes null rather than "".
			if (index.prefix.length() == 0) {
				index.prefix = null;
			}
			index.entities = list(properties.getProperty(product + ENTITIES));
			index.excludes = list(properties.getProperty(product + ".excludes"));
			index.dependencies = list(properties.getProperty(product + ".dependencies"));
			// Only "true", case ignored, sets the flag; any other text means false.
			index.noschema = Boolean.parseBoolean(properties.getProperty(product + ".noschema", "false").trim());
			indexes.add(index);
		}
		return indexes;
	}

	private static Set<String> list(String value) {
		if (value == null) {
			// The empty set is immutable, so callers must not add to it.
			return Collections.emptySet();
		}
		Set<String> names = new LinkedHashSet<String>();
		// For example " a, ,b,a" gives [a, b]: blanks are skipped, duplicates dropped and
		// first-seen order kept.
		for (String name : value.split(",")) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names;
	}
}
