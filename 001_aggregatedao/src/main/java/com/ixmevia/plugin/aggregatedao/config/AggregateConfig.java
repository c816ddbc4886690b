package com.ixmevia.plugin.aggregatedao.config;

import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.J2eeConnection;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.portal.ApplicationMode;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.fulltext.impl.FullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.fulltext.impl.FullTextNotLicensedException;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.oracle.OracleFullTextAggregateRepository;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateFinder;
import com.ixmevia.plugin.aggregatedao.repository.hibernate.HibernateAggregateFinder;
import com.ixmevia.plugin.aggregatedao.repository.oracle.OracleAggregateFinder;
import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.config.IxmeviaMode;
import com.ixmevia.web.config.IIxmeviaEngineConfiguration;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;
import com.ixmevia.web.config.connection.SqlConnectionData;
import com.ixmevia.web.plugin.IPluginMetadata;
import com.ixmevia.web.plugin.PluginMetadata;
import com.ixmevia.web.plugin.WikiDocumentedPlugin;
import com.ixmevia.web.ui.mvc.IMvcExtensionManager;
import com.ixmevia.web.ui.mvc.MvcConfiguration;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

/**
 * Spring configuration class for the aggregate plugin.
 */
@Configuration
public class AggregateConfig implements DisposableBean {
    private static final Logger LOG = LoggerFactory.getLogger(AggregateConfig.class);

    /**
     * Property to define the limit of records to return from a query. The value must be greater than zero.
     *
     * @see #aggregateListProperties
     */
    public static final String LIMIT_PROPERTY = "aggregate.list.record.limit";

    /**
     * Name prefix for paging size configuration properties.
     *
     * @see #aggregateListProperties
     */
    public static final String PAGE_SIZE_PREFIX = "aggregate.list.page.size.";

    /**
     * Presentation style name for small paging size for aggregate lists.
     */
    public static final String SHORT_PAGE_SIZE = "short";

    /**
     * Presentation style name for medium paging size for aggregate lists.
     */
    public static final String MEDIUM_PAGE_SIZE = "medium";

    /**
     * Presentation style name for large paging size for aggregate lists.
     */
    public static final String LONG_PAGE_SIZE = "long";

    /**
     * Full property name for the small paging size for aggregate lists.
     */
    public static final String SHORT_PAGE_PROPERTY = PAGE_SIZE_PREFIX + SHORT_PAGE_SIZE;

    /**
     * Full property name for the medium paging size for aggregate lists.
     */
    public static final String MEDIUM_PAGE_PROPERTY = PAGE_SIZE_PREFIX + MEDIUM_PAGE_SIZE;

    /**
     * Full property name for the large paging size for aggregate lists.
     */
    public static final String LONG_PAGE_PROPERTY = PAGE_SIZE_PREFIX + LONG_PAGE_SIZE;

    /**
     * The simple filtering name.
     */
    public static final String SIMPLE_FILTERING = "simple_filtering";

    @Autowired
    private IDocumentationWiki wiki;

    /**
     * Ixmevia configuration properties.
     */
    @Autowired
    @Qualifier("ixmeviaProperties")
    private Properties properties;

    /**
     * Connection pool built by {@link #createDataSource}, closed when the context shuts down.
     */
    private BasicDataSource ownedDataSource;

    /**
     * @return The main {@link IPluginMetadata} instance for the aggregate plugin.
     */
    @Bean
    public IPluginMetadata pluginAggregateManager() {
        return new WikiDocumentedPlugin(new PluginMetadata("aggregatedao"), wiki, "Aggregate DAO plugin");
    }

    /**
     * Creates the datasource for the aggregate manager. It will be configured by the property
     * <code>aggregate.dao.jdbc.connection</code>.
     * @param connectionManager The connection manager.
     * @param connection The name of the JDBC connection to use.
     * @return The datasource for the aggregate manager.
     */
    @Bean(name = "aggregateDaoManagerDataSource", destroyMethod = "")
    public DataSource createDataSource(ConfigurableConnectionManager connectionManager//
                                        , @Value("#{ixmeviaProperties['aggregate.dao.jdbc.connection']}") String connection) {
        // A null or empty connection name skips straight to the in-memory H2 database below.
        if (!StringUtil.isEmpty(connection)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Using configured connection for aggregate dao manager: " + connection);
            }
            ISqlConnection sqlConn = connectionManager.getSqlConnection(connection);

            // Only a J2eeConnection exposes a DataSource directly. Other connection types are
            // rebuilt from their raw connection data.
            if (sqlConn instanceof J2eeConnection) {
                return ((J2eeConnection) sqlConn).getDataSource();
            } else {
                LOG.info("Could not use SQL connection returned by connection manager, attempting to initialize"
                        + " a fresh SQL connection");
                SqlConnectionData conn = connectionManager.getSqlConnectionData(connection);
                if (conn.isJndi()) {
                    return conn.getJndiDataSource();
                } else if (conn.getUrl() != null) {
                    final BasicDataSource ds = new BasicDataSource();
                    ds.setUrl(conn.getUrl());
                    ds.setDriverClassName(conn.getDriver());
                    ds.setUsername(conn.getUsername());
                    ds.setPassword(conn.getPassword());
                    ds.setInitialSize(conn.getPoolInitialSize());
                    ds.setMaxActive(conn.getPoolMaxTotal());
                    ds.setMaxIdle(conn.getPoolMaxIdle());
                    ds.setMinIdle(conn.getPoolMinIdle());
                    ds.setMaxWait(conn.getPoolMaxWait());

                    // A validation query is only set when non-empty, and a timeout only when
                    // positive, so the pool keeps its own defaults otherwise.
                    if (!conn.getValidationQuery().isEmpty()) {
                        ds.setValidationQuery(conn.getValidationQuery());
                    }
                    if (conn.getValidationQueryTimeout() > 0) {
                        ds.setValidationQueryTimeout(conn.getValidationQueryTimeout());
                    }
                    ds.setTestOnBorrow(conn.isTestOnBorrow());
                    ds.setTestOnReturn(conn.isTestOnReturn());
                    ds.setTestWhileIdle(conn.isTestWhileIdle());
                    ds.setTimeBetweenEvictionRunsMillis(conn.getTimeBetweenEvictionRunsMillis());
                    ds.setNumTestsPerEvictionRun(conn.getNumTestsPerEvictionRun());
                    ds.setMinEvictableIdleTimeMillis(conn.getMinEvictableIdleTimeMillis());

                    ownedDataSource = ds;
                    return ds;
                }
                // if neither JNDI nor URL are set, we fall through to the generic situation
                // of no connection being set

            }
        }
        // fall through for if there is no connection configured
        LOG.warn("Using in memory datasource for aggregate dao manager. All data is lost after a server restart!");

        // Every restart gives an empty database, as the warning above says.
        EmbeddedDatabaseBuilder builder = new EmbeddedDatabaseBuilder();
        builder.setType(EmbeddedDatabaseType.H2);
        return builder.build();
    }

    @Override
    public void destroy() {
        if (ownedDataSource != null) {
            try {
                ownedDataSource.close();
            } catch (SQLException e) {
                LOG.warn("Could not close aggregate dao datasource", e);
            }
        }
    }

    /**
     * Creates the Hibernate session factory over the aggregate datasource with every entity of the
     * model package. Hibernate creates and updates the schema; the dialect is detected from the
     * database.
     * @param dataSource The datasource for the aggregate manager.
     * @return The factory of the session factory.
     */
    @Bean(name = "aggregateDaoSessionFactory")
    public AnnotationSessionFactoryBean createSessionFactory(@Qualifier("aggregateDaoManagerDataSource") DataSource dataSource) {
        AnnotationSessionFactoryBean factory = new AnnotationSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setPackagesToScan(Aggregate.class.getPackage().getName());
        Properties hibernateProperties = new Properties();
        hibernateProperties.setProperty("hibernate.hbm2ddl.auto", "update");
        factory.setHibernateProperties(hibernateProperties);
        return factory;
    }

    /**
     * Creates the full text indexer object to write the aggregate data into the full text index.
     * @param licenseProvider The license provider.
     * @param jdbcDataSource The data source for the raw JDBC connection.
     * @param sessionFactory The Hibernate session factory.
     * @param fulltext <code>true</code> iff aggregate full-text indexing is enabled.
     * @param ixmeviaConfig The Ixmevia engine configuration object for determining the application mode
     *        (dev or production).
     * @return The full text index writing component, or <code>null</code> if disabled or not licensed.
     */
    @Bean
    @Autowired
    public IFullTextAggregateIndexer fullTextIndexer(ILicenseProvider licenseProvider,//
                                                     @Qualifier("aggregateDaoManagerDataSource") DataSource jdbcDataSource,//
                                                     @Qualifier("aggregateDaoSessionFactory") SessionFactory sessionFactory,//
                                                     @Value("#{ixmeviaProperties['aggregate.dao.fulltext']}") String fulltext,//
                                                     IIxmeviaEngineConfiguration ixmeviaConfig) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
        // property (null) or any other text disables full-text indexing.
        final boolean fullTextEnabled = Boolean.parseBoolean(fulltext);

        try {
            // The repository and indexer are built even when the feature is disabled, so the
            // license check still runs. The catch below only logs the refusal when full-text was
            // actually requested; a disabled, unlicensed setup stays silent.
            OracleFullTextAggregateRepository repository = new OracleFullTextAggregateRepository(sessionFactory);

            // Any mode other than DEVELOPMENT, including an unset one, is treated as production.
            ApplicationMode mode = IxmeviaMode.DEVELOPMENT.equals(ixmeviaConfig.getIxmeviaMode())
                                    ? ApplicationMode.DEV
                                    : ApplicationMode.PROD;
            IFullTextAggregateIndexer indexer = new FullTextAggregateIndexer(licenseProvider, repository, mode);

            if (fullTextEnabled) {
                LOG.info("[fulltext] aggregate full-text indexer created");
                return indexer;
            } else {
                LOG.info("[fulltext] Aggregate full-text indexing is disabled.");
            }

        } catch (FullTextNotLicensedException e) {
            if (fullTextEnabled) {
                LOG.info("[fulltext] " + e.getMessage());
            }
        }

        // Reached when full-text is disabled or not licensed. The null bean is what makes
        // aggregateFinder fall back to the Hibernate finder.
        return null;
    }

    /**
     * Creates the aggregate finder object to query the aggregate data. If aggregate full-text indexing
     * (property <code>aggregate.dao.fulltext</code>) is enabled and an {@link IFullTextAggregateIndexer} exists,
     * the Oracle finder is used; otherwise the Hibernate finder.
     * @param indexer The full-text indexer. Can be <code>null</code> if not enabled.
     * @param sessionFactory The session factory.
     * @param dataSource The raw JDBC data source.
     * @param fulltext <code>true</code> iff full-text indexing was enabled.
     * @return The aggregate finder implementation.
     */
    @Bean
    @Autowired
    public IAggregateFinder aggregateFinder(IFullTextAggregateIndexer indexer,//
                                            @Qualifier("aggregateDaoSessionFactory") SessionFactory sessionFactory,//
                                            @Qualifier("aggregateDaoManagerDataSource") DataSource dataSource,//
                                            @Value("#{ixmeviaProperties['aggregate.dao.fulltext']}") String fulltext) {
        final boolean fullTextEnabled = Boolean.parseBoolean(fulltext);

        // Both checks are needed. The property can be true while the indexer is null because the
        // license was refused, and then the Oracle finder must not be used.
        if (fullTextEnabled && indexer != null) {
            return new OracleAggregateFinder(dataSource);
        } else {
            return new HibernateAggregateFinder(sessionFactory);
        }
    }

    /**
     * @return The paging size configurations.
     */
    @Bean
    public AggregateListProperties aggregateListProperties() {
        final AggregateListProperties result = new AggregateListProperties();

        // Without this property the limit stays 0 and hasLimit() is false. A non-numeric value
        // throws NumberFormatException, and zero or a negative value is rejected by setLimit;
        // either one fails context startup.
        if (properties.containsKey(LIMIT_PROPERTY)) {
            result.setLimit(Integer.parseInt(properties.getProperty(LIMIT_PROPERTY)));
        }

        // register defaults
        result.setPagingSize(SHORT_PAGE_SIZE, 5);
        // The defaults must be registered before the loop so configured properties can override
        // them.
        result.setPagingSize(MEDIUM_PAGE_SIZE, 10);
        result.setPagingSize(LONG_PAGE_SIZE, 20);

        // overwrite defaults and configure others
        for (String propertyName : properties.stringPropertyNames()) {
            // For example, aggregate.list.page.size.medium=25 replaces the default of 10, and
            // aggregate.list.page.size.wide=50 adds a new style "wide". A property named exactly
            // the prefix yields an empty style name, which setPagingSize rejects.
            if (propertyName.startsWith(PAGE_SIZE_PREFIX)) {
                String styleName = propertyName.substring(PAGE_SIZE_PREFIX.length());
                // A non-numeric or non-positive value throws here and stops context startup.
                int value = Integer.parseInt(properties.getProperty(propertyName));
                result.setPagingSize(styleName, value);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Registered presentation style {} with page size {}", styleName, value);
                }
            }
        }
        return result;
    }

    /**
     * Register necessary MVC resources, if MVC is used.
     * @param extensionManager The MVC extension manager.
     * @param mvcConfig The MVC configuration.
     */
    @Autowired
    public void registerWebResources(IMvcExtensionManager extensionManager, MvcConfiguration mvcConfig) {
        // Only MVC version v1 gets these scripts and styles. Any other version registers nothing.
        if ("v1".equals(mvcConfig.getVersionUsed())) {
            extensionManager.registerJs("mvc/v1/core/lib/knockout_bootstrap/knockout-bootstrap.js");
            extensionManager.registerJs("mvc/v1/core/lib/bootstrap_datepicker/inline-datepicker.js");
            extensionManager.registerCss("mvc/v1/core/lib/bootstrap_datepicker/inline-datepicker.css");
            extensionManager.registerJs("mvc/v1/core/lib/base64/base64.js");
            extensionManager.registerJs("mvc/v1/core/aggregatelist/aggregatelist.js");
            extensionManager.registerCss("mvc/v1/core/aggregatelist/css/aggregatelist.css");
        }
    }
}
