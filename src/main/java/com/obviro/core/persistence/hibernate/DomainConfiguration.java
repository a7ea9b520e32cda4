/*
 * Extends Hibernate's Configuration so that, after the standard mapping second pass, the domain
 * binder adds cascading-delete foreign keys and natural-key unique constraints. Classes named as
 * dependencies or product exclusions then get a placeholder subselect, so their tables stop
 * counting as physical. The indexes passed to the constructor drive that exclusion step, and a
 * flag makes this post-processing run once per instance. For the MySQL InnoDB dialect, the schema
 * update script is also prefixed with statements that convert tables whose collation differs from
 * the chosen one. Those tables are found by querying information_schema over a connection built
 * from the configuration's properties.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.infrastructure.persistence.IndexReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Mappings;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.connection.ConnectionProviderFactory;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLInnoDBDialect;
import org.hibernate.mapping.Bag;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.Value;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;

public class DomainConfiguration extends Configuration {

    protected static final Logger LOG = Logger.getLogger(DomainConfiguration.class);

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 464984431329489231L;

    /**
     * Set after the first full run of secondPassCompile; later calls then return at once, skipping
     * both Hibernate's own second pass and the custom binding.
     */
    private boolean configured;

    /**
     * Every entity listed in these indexes is treated as a dependency by skipDependencies; the
     * list may be null.
     */
    List<IndexReader.EntityIndex> dependencyIndexes;

    /**
     * Index of the product being configured; skipDependencies uses only its excludes, and it may
     * be null.
     */
    IndexReader.EntityIndex productIndex;

    DomainConfiguration(List<IndexReader.EntityIndex> dependencyIndexes, IndexReader.EntityIndex productIndex) {
        // Logs both indexes only at debug level; each optional part is null-checked, so a missing
        // index or list logs placeholder text instead of failing.
        if (LOG.isDebugEnabled()) {
            LOG.debug("<Enter> DomainConfiguration - "
                + (productIndex != null ? productIndex.product : "no product index"));
            LOG
                .debug("<Enter> DomainConfiguration Excludes - "
                    + ((productIndex != null && productIndex.excludes != null) ? productIndex.excludes
                        : "no excludes"));
            LOG
                .debug("<Enter> DomainConfiguration Entities - "
                    + ((productIndex != null && productIndex.entities != null) ? productIndex.entities
                        : "no entities"));

            if (CollectionUtils.isNotEmpty(dependencyIndexes)) {
                for (IndexReader.EntityIndex ei : dependencyIndexes) {
                    LOG.debug("dependencyIndexes - " + ei.product);
                    LOG.debug("dependencyIndexes Excludes - " + ei.excludes);
                    LOG.debug("dependencyIndexes Entities - " + ei.entities);
                }
            }
        }
        this.dependencyIndexes = dependencyIndexes;
        this.productIndex = productIndex;
    }

    /**
     * Returns the inherited map of entity name to mapping itself, not a copy, so changes made
     * through it alter this configuration.
     */
    public Map<String, PersistentClass> persistentClasses() {
        return classes;
    }

    @Override
    protected void secondPassCompile() throws MappingException {
        if (configured) {
            return;
        }
        // Hibernate's own second pass must finish first, so that property values, collection
        // tables and foreign keys exist before the binder and the exclusion step read them.
        super.secondPassCompile();

        // The mappings are built over this configuration's own maps, so iterating them visits the
        // classes just compiled.
        Mappings mappings = createMappings();
        bindClasses(mappings);
        // Binding runs before exclusion, so excluded classes still receive their cascade and
        // unique-key settings.
        skipDependencies(mappings);

        configured = true;
    }

    /**
     * Performs any secondary mapping for the classes
     * 
     * @param mappings
     */
    private void bindClasses(Mappings mappings) {

        // One binder serves both passes: the first pass records in it which referenced entities
        // need their to-one foreign keys cascaded, and the second pass reads those records.
        DomainBinder domainBinder = createDomainBinder();
        Iterator<PersistentClass> classesIterator = mappings.iterateClasses();
        while (classesIterator.hasNext()) {
            domainBinder.bindClass(classesIterator.next());
        }

        // A second full iteration is needed because a referenced entity may be visited before the
        // class that refers to it. For example, if B is visited before A and A's property cascades
        // deletes to B, B's foreign key to A can only be marked in this pass.
        classesIterator = mappings.iterateClasses();
        while (classesIterator.hasNext()) {
            domainBinder.bindClassSecondPass(classesIterator.next());
        }
    }

    /**
     * Overridable factory for the binder; the binder reads the naming strategy from the
     * configuration passed to it.
     */
    protected DomainBinder createDomainBinder() {
        return new DomainBinder(this);
    }

    /**
     * This method will check for classes that just serve as a dependency to the product and cause the SQL Query
     * to stop from running
     * 
     * @param mappings
     */
    private void skipDependencies(Mappings mappings) {
        // Nothing is done when there are no dependency indexes and the product has no excludes.
        if ((dependencyIndexes != null) || (productIndex != null && productIndex.excludes != null)) {
            // Holds fully qualified class names; dependency entities and product excludes are
            // merged, so a class in either is handled the same way.
            Set<String> dependencies = new HashSet<String>();

            if (dependencyIndexes != null) {
                for (IndexReader.EntityIndex entityIndex : dependencyIndexes) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Processing dependency indexes for product - " + entityIndex.product);
                    }
                    // Unlike excludes, entities is used without a null check, so each dependency
                    // index needs an entity list.
                    for (String entity : entityIndex.entities) {
                        // Get all dependency persistent classes and compare them below against the full list of
                        // persistent classes
                        dependencies.add(entity.trim());

                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Adding - " + entity.trim() + " as a dependency");
                        }
                    }
                }
            }

            if (productIndex != null && productIndex.excludes != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Processing excludes for product - " + productIndex.product);
                }
                for (String entity : productIndex.excludes) {
                    // Get all dependency persistent classes and compare them below against the full list of
                    // persistent classes
                    dependencies.add(entity.trim());
                    // Exclusions are logged at info level, unlike the other messages in this
                    // method.
                    LOG.info("Excluding - " + entity.trim());
                }

            }

            Iterator<PersistentClass> classesIterator = mappings.iterateClasses();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Processing persistent classes");
            }
            while (classesIterator.hasNext()) {
                PersistentClass pClass = classesIterator.next();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Processing class - " + pClass.getClassName());
                }

                // The match is exact on the qualified class name after the index entries are
                // trimmed; for example ' a.b.Foo' matches class a.b.Foo.
                if (dependencies.contains(pClass.getClassName())) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("The class was marked as a dependency/exclsuion "
                            + "setting SQL to dummy to" + "bypass processing");
                    }
                    // Hibernate treats a table with a subselect as non-physical, so it is left out
                    // of schema generation and out of the table list built in fixCollation.
                    pClass.getTable().setSubselect("dummy");

                    // Processes properties looking for bags
                    Iterator<Property> propertyIterator = pClass.getPropertyIterator();
                    // getPropertyIterator also covers inherited properties; only Bag values get
                    // their collection table given the subselect, while other collection and value
                    // types are just logged.
                    while (propertyIterator.hasNext()) {
                        Property property = propertyIterator.next();
                        Value value = property.getValue();
                        if (value instanceof Bag) {
                            Bag bag = (Bag) value;
                            bag.getCollectionTable().setSubselect("dummy");
                        } else {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("The property value was not of type bag so we did not "
                                    + "mark the sql subselect as dummy, type - " + value.getClass().getName());
                            }
                        }
                    }
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("The class was NOT marked as a dependency/exclsuion, "
                            + "standard SQL processing to proceed");
                    }
                }
            }
        }
    }

    @Override
    public String[] generateSchemaUpdateScript(Dialect dialect, DatabaseMetadata databaseMetadata)
            throws HibernateException {
        // Hibernate's update statements are computed first. For example, with two tables to
        // convert and one Hibernate statement, the result is: checks off, the two conversions,
        // checks back on, then Hibernate's statement.
        String[] ret = super.generateSchemaUpdateScript(dialect, databaseMetadata);
        // Only the MySQL InnoDB dialect triggers the collation step; for other dialects, or when
        // no table needs converting, Hibernate's script is returned as it is.
        if (dialect instanceof MySQLInnoDBDialect) {
            List<String> statements = fixCollation((MySQLInnoDBDialect) dialect);
            if (!statements.isEmpty()) {
                if (ret != null && ret.length > 0) {
                    statements.addAll(Arrays.asList(ret));
                }
                return statements.toArray(new String[] {});
            }
        }
        return ret;
    }

    /**
     * Returns statements that convert each mapped physical table whose collation in
     * information_schema differs from the target, or an empty list when none differ or the lookup
     * fails before any such table is found.
     */
    protected List<String> fixCollation(MySQLInnoDBDialect dialect) {
        List<String> statements = null;
        Iterator<Table> iter = getTableMappings();
        StringBuilder inTables = new StringBuilder();
        // Builds a quoted, comma-separated IN list; for example, tables a and b give 'a','b', and
        // chomp removes the trailing comma when the query is built.
        while (iter.hasNext()) {
            Table table = iter.next();
            if (table.isPhysicalTable()) {
                inTables.append("'");
                inTables.append(table.getName());
                inTables.append("'").append(",");
            }
        }
        // With no physical tables, no query is run and no connection is opened.
        if (inTables.length() == 0) {
            return Collections.emptyList();
        }

        // Dialect defaults are added first so that the configuration's own properties override
        // them when the provider is created.
        Properties props = new Properties();
        props.putAll(dialect.getDefaultProperties());
        props.putAll(getProperties());
        ConnectionProvider provider = null;
        Connection connection = null;
        try {
            provider = ConnectionProviderFactory.newConnectionProvider(props);
            connection = provider.getConnection();
            Statement stmt = connection.createStatement();
            // latin1 with binary collation is the default. The system property below switches to
            // utf8 with utf8_general_ci, and Boolean.getBoolean is true only when that property
            // holds the text true, ignoring case.
            String collate = "latin1_bin";
            String charset = "latin1";
            if (Boolean.getBoolean("oware.database.useutf8")) {
                collate = "utf8_general_ci";
                charset = "utf8";
            }
            // Only tables whose TABLE_COLLATION differs from the target are returned, so tables
            // already converted produce no statements.
            ResultSet rs = stmt.executeQuery(String
                .format("SELECT TABLE_COLLATION, TABLE_NAME FROM information_schema.tables WHERE TABLE_COLLATION != '"
                    + "%s' AND TABLE_NAME IN (" + StringUtils.chomp(inTables.toString(), ",") + ")", collate));
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                if (StringUtils.isNotEmpty(table)) {
                    // The list is created lazily, with foreign key checks switched off first, so
                    // the disabling statement appears once and only when some table needs
                    // conversion.
                    if (statements == null) {
                        statements = new ArrayList<String>();
                        statements.add("SET foreign_key_checks = 0");
                    }
                    statements.add(String.format("alter table " + table + " CONVERT TO CHARACTER SET %s COLLATE %s",
                        charset, collate));

                    // Each varchar column is also modified explicitly, keeping its reported
                    // COLUMN_TYPE (such as varchar(255)) and adding the target character set and
                    // collation. A failure here is printed, and only this table's column
                    // statements are lost.
                    try {
                        ResultSet crs = connection
                            .createStatement()
                            .executeQuery(
                                "SELECT COLUMN_NAME, COLUMN_TYPE FROM information_schema.columns WHERE TABLE_NAME = '"
                                    + table + "' AND DATA_TYPE = 'varchar'");
                        while (crs.next()) {
                            statements.add(String.format("alter table " + table + " modify "
                                + crs.getString("COLUMN_NAME") + " " + crs.getString("COLUMN_TYPE")
                                + " CHARACTER SET %s COLLATE %s", charset, collate));
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            // Any other failure is printed rather than thrown, and the statements gathered so far
            // are still returned.
            t.printStackTrace();
        } finally {
            // Errors while closing are printed, so they do not replace the result.
            try {
                if (connection != null) {
                    connection.close();
                }
                if (provider != null) {
                    provider.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Also after a failure part way, so the statements never leave the checks disabled.
        if (statements != null) {
            statements.add("SET foreign_key_checks = 1");
        }
        return statements == null ? Collections.<String> emptyList() : statements;
    }
}
