/*
 * Builds a DomainConfiguration with the domain naming strategy, loads Hibernate settings from the
 * given URL or from Hibernate's default configuration resource, then registers each entity class
 * listed in the entity indexes. With a product index, only that index and its dependency indexes
 * are registered; without one, every index that IndexReader.read returns is used. The same indexes
 * are passed to the DomainConfiguration, which later gives dependency and excluded classes a
 * placeholder subselect.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.infrastructure.persistence.IndexReader;

import java.net.URL;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;

/**
 * {@link org.hibernate.cfg.Configuration} provider that registers the entities listed in the entity indexes
 * 
 * 
 */
public abstract class DomainConfigurationProvider implements IProvider<Configuration> {
    protected static final Logger LOG = Logger.getLogger(DomainConfigurationProvider.class);

    /**
     * Null makes get call configure() without arguments, which reads Hibernate's default
     * configuration resource.
     */
    private URL hibernateConfigUrl;

    private IndexReader.EntityIndex productIndex;

    private List<IndexReader.EntityIndex> dependencyIndexes;

    /**
     * Default constructor
     */
    public DomainConfigurationProvider() {

    }

    public DomainConfigurationProvider(URL hibernateConfigUrl) {
        // Leaves both indexes null, so get registers every index that IndexReader.read returns.
        this(null, null, hibernateConfigUrl);
    }

    public DomainConfigurationProvider(IndexReader.EntityIndex productIndex,
            List<IndexReader.EntityIndex> dependencyIndexes, URL hibernateConfigUrl) {
        this.productIndex = productIndex;
        this.dependencyIndexes = dependencyIndexes;
        this.hibernateConfigUrl = hibernateConfigUrl;
    }

    @Override
    public Configuration get() {
        // By default, excluded entities are registered too, and their tables are later given a
        // placeholder subselect by DomainConfiguration.
        return get(true);
    }

    public Configuration get(boolean includeExcludes) {
        Configuration config = new DomainConfiguration(dependencyIndexes, productIndex)
            .setNamingStrategy(new DomainNamingStrategy());

        if (hibernateConfigUrl == null) {
            config.configure();
        } else {
            config.configure(hibernateConfigUrl);
        }

        if (productIndex == null) {
            // Iterate the indexes and attempt to register each
            // class
            for (IndexReader.EntityIndex entityIndex : IndexReader.read()) {
                // Here dependencyIndexes play no part in registration, although
                // DomainConfiguration still receives them.
                configureEntityIndex(config, entityIndex, includeExcludes);
            }
        } else {
            configureEntityIndex(config, productIndex, includeExcludes);

            if (dependencyIndexes != null) {
                for (IndexReader.EntityIndex entityIndex : dependencyIndexes) {
                    configureEntityIndex(config, entityIndex, includeExcludes);
                }
            }
        }

        return config;
    }

    protected Configuration associateListeners(Configuration config) {
        try {
            // get does not call this. One listener instance handles both post-insert and
            // post-delete events, and any failure is printed while the configuration is still
            // returned.
            PostInsertAndPostDeleteListener listener = Factory.getInstance(PostInsertAndPostDeleteListener.class);
            config.setListener("post-insert", listener);
            config.setListener("post-delete", listener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return config;
    }

    private void configureEntityIndex(Configuration config, IndexReader.EntityIndex entityIndex,
            boolean includeExcludes) {
        // A class that cannot be loaded or added is logged and skipped, and the remaining entities
        // are still registered. For example, with includeExcludes false and a class name in
        // excludes, that class is never added.
        for (String entity : entityIndex.entities) {
            try {
                if (!includeExcludes && !CollectionUtils.isEmpty(entityIndex.excludes)
                    && entityIndex.excludes.contains(entity)) {
                    continue;
                }
                config.addAnnotatedClass(Class.forName(entity));
            } catch (Exception e) {
                LOG.error("Failed to resolve persistent entity", e);
            }
        }
    }

}
