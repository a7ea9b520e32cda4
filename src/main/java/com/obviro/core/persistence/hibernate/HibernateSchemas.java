/*
 * Creates, drops or updates database schemas for one product at a time, using the entity index
 * list from IndexReader. handleEntityIndexedProduct picks the first index entry for the product
 * that is not marked noschema and not a job product. It gathers the entries of the products that
 * entry depends on and drives an Evolver with a LocalConfigurationProvider over them. Loading
 * drops and recreates the schema; evolving inspects it and optionally applies updates. The index
 * list is read once and cached in a static field.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.IProvider;
import com.obviro.core.jdbcbom.OWJDBCSchemaUtils;
import com.obviro.infrastructure.persistence.IndexReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

public final class HibernateSchemas {

    /**
     * Filled on the first handle call and reused by every later call.
     */
    private static List<IndexReader.EntityIndex> entityIndexes;

    protected final static Logger LOG = Logger.getLogger(HibernateSchemas.class);

    private HibernateSchemas() {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug("<enter> HibernateSchemas" );
        }
    }

    public static boolean evolveEntityIndexedProduct(final String product, final boolean update) {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug("<enter> evolveEntityIndexedProduct" );
        }
        // drop false selects the inspect-and-update path; update decides whether SchemaUpdate
        // executes the changes against the database.
        return handleEntityIndexedProduct(product, false, update);
    }

    public static Evolver evolver() {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug("<enter> evolver" );
        }
        return new Evolver();
    }

    public static boolean loadEntityIndexedProduct(final String product) {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug("<enter> loadEntityIndexedProduct" );
        }
        // The update argument has no effect on the drop path.
        return handleEntityIndexedProduct(product, true, true);
    }

    private static boolean handleEntityIndexedProduct(final String product, final boolean drop, final boolean update) {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug("<enter> handleEntityIndexedProduct" );
        }
        try {

            if (entityIndexes == null)
                entityIndexes = IndexReader.read(); // This only needs to be done once.

            for (IndexReader.EntityIndex entityIndex : entityIndexes) {

                // Entries for other products and noschema entries are skipped, and the method
                // returns after the first entry it processes.
                if (product.equals(entityIndex.product) && !entityIndex.noschema) {
                    // Excludes are printed here and are not otherwise used by this method.
                    if (entityIndex.excludes != null) {
                        for (String exclude : entityIndex.excludes)
                            System.out.println("Excluding - " + exclude.trim());
                    }
                    // Do not create schemas for job.
                    if (entityIndex.product.startsWith("com.obviro.core.job")) {
                        // Moves on to the next entry, so a job product that matches no other entry
                        // ends with false.
                        continue;
                    }
                    List<IndexReader.EntityIndex> dependencyIndexes = null;

                    if (!entityIndex.dependencies.isEmpty()) {

                        // Each dependency name is matched against every entry, so a name with
                        // several entries adds all of them and an unknown name adds nothing; the
                        // list stays null when there are no dependencies.
                        dependencyIndexes = new ArrayList<IndexReader.EntityIndex>(entityIndex.dependencies.size());

                        for (String dependency : entityIndex.dependencies) {
                            for (IndexReader.EntityIndex dependencyIndex : entityIndexes)
                                if (dependency.equals(dependencyIndex.product))
                                    dependencyIndexes.add(dependencyIndex);
                        }
                    }

                    // Drop path: export makes the drop and create run against the database as well
                    // as print, and drop runs before create on the same SchemaExport. A semicolon
                    // delimiter is set only for MySQL.
                    if (drop)
                        evolver().configurationProvider(new LocalConfigurationProvider(entityIndex, dependencyIndexes))
                                .delimiter(OWJDBCSchemaUtils.isMySQL() ? ";" : null)
                                .export()
                                .haltOnError()
                                .print()
                                .drop()
                                .create();
                    else {
                        // No export here; the update argument goes straight to SchemaUpdate as its
                        // execute switch.
                        System.out.println("Inspecting schema: " + product);
                        evolver().configurationProvider(new LocalConfigurationProvider(entityIndex, dependencyIndexes))
                                .delimiter(OWJDBCSchemaUtils.isMySQL() ? ";" : null)
                                .haltOnError()
                                .print()
                                .update(update);
                    }
                    // True means an entry was processed without throwing.
                    return true;
                }
            }
        }
        catch (Throwable t) {
            // Any Throwable from reading the indexes or running the schema tools is printed and
            // turns into false.
            t.printStackTrace();
        }
        return false;

    }

    /**
     * Fluent builder whose option calls must come before create, drop or update, because the
     * schema tools are built lazily on first use and keep the options they were built with.
     */
    public static class Evolver implements EvolutionOptionsBuilder {

        protected final static Logger LOG = Logger.getLogger(Evolver.class);

        /**
         * Copied into the schema tools only when exporter or updater first builds them; changing
         * them after the first create, drop or update has no effect on that tool.
         */
        private boolean print;
        private boolean export;
        private boolean format;
        private boolean haltOnError;
        private String delimiter;
        private String outputFile;

        /**
         * Built lazily and reused, so drop followed by create runs on one SchemaExport.
         */
        private SchemaExport schemaExport;
        private SchemaUpdate schemaUpdate;

        private IProvider<? extends Configuration> configurationProvider;

        private Evolver() {}

        public <T extends IProvider<? extends Configuration>> EvolutionOptionsBuilder configurationProvider(final T configurationProvider) {

            this.configurationProvider = configurationProvider;

            return this;
        }

        public void create() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> create" );
            }
            // print and export are read at call time, unlike the delimiter, output file, format
            // and error options fixed inside the exporter.
            exporter().create(print, export);
        }

        public EvolutionOptionsBuilder delimiter(final String delimiter) {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> delimiter" );
            }
            this.delimiter = delimiter;

            return this;
        }

        /**
         * Returns EvolutionBuilder rather than the options type, so after drop only create, drop
         * or update can be chained.
         */
        public EvolutionBuilder drop() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> drop" );
            }
            exporter().drop(print, export);

            return this;
        }

        public EvolutionOptionsBuilder export() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> export" );
            }
            this.export = true;

            return this;
        }

        public EvolutionOptionsBuilder format() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> format" );
            }
            this.format = true;

            return this;
        }

        public EvolutionOptionsBuilder haltOnError() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> haltOnError" );
            }
            this.haltOnError = true;

            return this;
        }

        public EvolutionOptionsBuilder outputFile(final String outputFile) {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> outputFile" );
            }
            this.outputFile = outputFile;

            return this;
        }

        public EvolutionOptionsBuilder print() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> print" );
            }
            this.print = true;

            return this;
        }

        public void update() {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> update" );
            }
            // Uses the export flag as SchemaUpdate's execute switch; update(boolean) lets the
            // caller choose it instead.
            updater().execute(print, export);
        }

        public void update(final boolean condition)
        {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> update(boolean condition" );
            }
            updater().execute(print, condition);
        }

        private SchemaExport exporter() {

            if (schemaExport == null) {
                if( LOG.isDebugEnabled() )
                {
                    LOG.debug("<enter> haltOnError" );
                }
                // exporter and updater each ask getConfiguration on first use, so each builds its
                // own configuration.
                schemaExport = new SchemaExport(getConfiguration());
                if (delimiter != null)
                    schemaExport.setDelimiter(delimiter);
                if (outputFile != null)
                    schemaExport.setOutputFile(outputFile);
                schemaExport.setHaltOnError(haltOnError);
                schemaExport.setFormat(format);
            }
            return schemaExport;
        }

        private SchemaUpdate updater() {

            if( LOG.isDebugEnabled() )
            {
                LOG.debug("<enter> updater()" );
            }
            if (schemaUpdate == null) {
                schemaUpdate = new SchemaUpdate(getConfiguration());
                if (delimiter != null)
                    schemaUpdate.setDelimiter(delimiter);
                if (outputFile != null)
                    schemaUpdate.setOutputFile(outputFile);
                schemaUpdate.setHaltOnError(haltOnError);
                schemaUpdate.setFormat(format);
            }
            return schemaUpdate;
        }

        private Configuration getConfiguration() {
            // With no provider set, a new OwareConfigurationProvider is used.
            Configuration config = null;
            // Known provider types are asked through get(false); any other provider through get().
            if (configurationProvider == null)
                config = new OwareConfigurationProvider().get(false);
            else if (configurationProvider instanceof OwareConfigurationProvider)
                config = ((OwareConfigurationProvider)configurationProvider).get(false);
            else if (configurationProvider instanceof LocalConfigurationProvider)
                config = ((LocalConfigurationProvider)configurationProvider).get(false);
            else
                config = configurationProvider.get();

            return config;
        }
    }

    /**
     * Narrower view returned by drop, offering only the operations that run the schema tools.
     */
    public interface EvolutionBuilder {

        void create();

        EvolutionBuilder drop();

        void update();

        void update(final boolean condition);
    }

    /**
     * Option setters return the builder so they can be chained before the call that runs a schema
     * tool.
     */
    public interface EvolutionOptionsBuilder extends EvolutionBuilder {

        <T extends IProvider<? extends Configuration>> EvolutionOptionsBuilder configurationProvider(T configurationProvider);

        EvolutionOptionsBuilder delimiter(String delimiter);

        EvolutionOptionsBuilder export();

        EvolutionOptionsBuilder format();

        EvolutionOptionsBuilder haltOnError();

        EvolutionOptionsBuilder outputFile(final String outputFile);

        EvolutionOptionsBuilder print();
    }
}
