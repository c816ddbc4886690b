package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.metamodel.IDocumentReferenceDefinition;
import com.ixmevia.interactions.metamodel.IReferenceDefinition;
import com.ixmevia.interactions.metamodel.IVersionReferenceDefinition;
import com.ixmevia.interactions.metamodel.ReferenceType;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.AggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.AggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.web.functional.Require;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects references from attribute values through addLink, then saveLinks loads the referenced
 * aggregates and hands the links to the repository.
 */
public class AggregateLinker implements IAggregateLinker {

  private static final Logger LOG = LogFactory.getLogger(AggregateLinker.class);
  // ////////////////////////////////////////////////
  // members
  // ////////////////////////////////////////////////
  private IAggregateRepository repository;

  /**
   * Nothing in this class clears the holder. References from every addLink call add up, and each
   * saveLinks call uses all of them.
   */
  private ReferenceHolder references = new ReferenceHolder();

  // ////////////////////////////////////////////////
  // constructor
  // ////////////////////////////////////////////////
  /**
   * creates a new {@linkplain AggregateLinker} for the {@linkplain AggregateSerializer}.
   * 
   * @param argRepository a {@linkplain IAggregateRepository}. Must not be {@code null}
   */
  public AggregateLinker(IAggregateRepository argRepository) {
    repository = (IAggregateRepository) Require.notNull(argRepository, "Parameter 'repository' is required");
  }

  // ////////////////////////////////////////////////
  // API methods
  // ////////////////////////////////////////////////
  /**
   * register a concrete the link between an entity and an external reference represented by an attribute value.
   * 
   * In case of an aggregate reference with a specific version the referenced aggregate is added to the link list for
   * the entity. In case of an aggregate reference to an abstract version it is added to a special list for latest
   * aggregates, which will be resolved during linking against the latest aggregates available in the target.<br>
   * In case of a document reference one link on the file id is sufficient.
   * 
   * @param instance the entityinstance the link belongs to
   * @param attValue the value that contains information about the link. The attribute must be of
   *        {@code AttributeType.REFERENCE}
   */
  public void addLink(IEntityInstance instance, IAttributeValue attValue) {
    Require.notNull(attValue, "Attribute value is required");
    // An unknown value is rejected before the reference type is checked, so every branch below can
    // read the value.
    Require.known(attValue.getValue(), "Attribute cannot be unknown");
    Require.isTrue(attValue.getDefinition().isReference(), "Attribute %s is not a reference", attValue.getDefinition());
    IReferenceDefinition refDef = attValue.getDefinition()
        .getReferenceDefinition();
    ReferenceType refType = refDef.getReferenceType();
    String attFullName = attValue.getDefinition()
        .getFullName();
    // For a plain aggregate reference, the attribute value is itself the aggregate id. It is
    // linked to whatever version is latest in the target.
    if (refType.isAggregate()) {
      // just aggregate reference without version
      IntegerValue id = (IntegerValue) Require.instanceOf(attValue.getValue(), IntegerValue.class,
          "aggregate reference should be of type Integer: " + attFullName);
      references.addAggregateReference(attFullName, id);
    } else if (refType.isVersion()) {
      // For a version reference, the attribute value is the version. The aggregate id is read from
      // another attribute of the same instance, named by the identifier reference.
      IVersionReferenceDefinition versionRefDef = (IVersionReferenceDefinition) refDef;
      // first handle identifier
      AttributeReference idAttRef = versionRefDef.getIdentifierReference();
      IntegerValue id = (IntegerValue) Require.instanceOf(instance.getValue(idAttRef.getAttributeName()),
          IntegerValue.class, "aggregate reference should be of type Integer: " + idAttRef);
      IntegerValue version = (IntegerValue) Require.instanceOf(attValue.getValue(), IntegerValue.class,
          "version reference should be of type Integer: " + attValue.getDefinition()
              .getFullName());

      if (id.isUnknown()) {
        LOG.debug(String.format("Aggregate reference %s skipped: ID is unknown", idAttRef.getFullname()));
        // just continue - we cannot save a link if we dont know which aggregate should be refernced with which version
      } else {
        // This is keyed by the identifier attribute's full name, the same key a plain aggregate
        // reference on that attribute uses. This lets the holder drop a latest link for that
        // attribute in favour of this specific version.
        references.addAggregateReference(idAttRef.getFullname(), id, version);
      }
    } else if (refDef instanceof IDocumentReferenceDefinition) {
      IDocumentReferenceDefinition documentRefDef = (IDocumentReferenceDefinition) refDef;
      StringValue id = (StringValue) Require.instanceOf(attValue.getValue(), StringValue.class,
          "document reference should be of type String: " + attFullName);
      // Document links are only recorded when the repository's connection equals the connection
      // the reference was defined for. A null connection skips every document reference.
      String connection = repository.getConnectionName();
      if (connection == null) {
        LOG.debug("Document reference " + attValue + " skipped, the aggregate connection is unknown.");
        // we cannot save a link if we dont know to which connection the document should be.
      } else if (connection.equals(documentRefDef.getConnection())) {
        // add document reference if it the current connection is the same as this document was selected for.
        references.addDocumentReference(attFullName, id, documentRefDef.getConnection());
      } else
        LOG.debug("Document reference " + attValue + " skipped, expected connection: " + connection + ", actual connection: "
            + documentRefDef.getConnection());
    } else {
      // Any other reference type fails the whole call, so no partial link is recorded for this
      // value.
      throw new IllegalArgumentException(String.format("Illegal reference type %s on attribute %s", refType,
          attValue.getDefinition()));
    }
  }

  /**
   * persists all existing links for an aggregate.
   * 
   * If a {@code previousVersion} aggregate is supplied then the links on that old aggregate are replaced with the links
   * on the new aggregate else only new links might be added.
   * 
   * @param argAggregate the Aggregate - must not be {@code null}
   * @param previousVersion the previous version or null.
   * @see IAggregateRepository#linkAggregates(Aggregate, Collection, Collection)
   * @see IAggregateRepository#replaceAggregateLinks(Aggregate, Aggregate)
   */
  public void saveLinks(Aggregate argAggregate, Aggregate previousVersion) {
    // A previous version must have the same aggregate id as the new aggregate, otherwise
    // Require.equals fails before anything is loaded or written.
    Require.notNull(argAggregate, "Parameter 'source' is required");
    if (previousVersion != null)
      Require.equals(previousVersion.getAggregateId(), argAggregate.getAggregateId(),
          "Aggregate %s is not a previous version of aggregate %s", previousVersion, argAggregate);
    // Referenced aggregates are loaded first, then aggregate and document links are written, and
    // previous-version links are replaced last. The replacement is skipped when both aggregates
    // have the same object id.
    ILoadingStrategy loadingStrategy = getLoadingStrategy();
    // first load all the latest and specific versions via the chosen strategy
    List<Aggregate> latest = loadingStrategy.loadLatest();
    List<Aggregate> specific = loadingStrategy.loadSpecific();
    // now persist the links
    repository.linkAggregates(argAggregate, latest, specific);
    // link all referenced document ids
    repository.linkDocuments(argAggregate, references.getDocuments());
    // replace the previous version links
    if (previousVersion != null && previousVersion.getObjectId() != argAggregate.getObjectId())
      repository.replaceAggregateLinks(previousVersion, argAggregate);
  }

  // ////////////////////////////////////////////////
  // internal methods
  // ////////////////////////////////////////////////
  private ILoadingStrategy getLoadingStrategy() {
    // A new strategy is built on each call and reads the holder as it is at that moment.
    return new DefaultLoadingStrategy(references, repository);
  }

  // ////////////////////////////////////////////////
  // inner classes
  // ////////////////////////////////////////////////
  private static class ReferenceHolder {

    // ////////////////////////////////////////////////
    // members
    // ////////////////////////////////////////////////
    private Set<IntegerValue> aggregateReferences = new HashSet<>();

    /**
     * Maps an aggregate id to the versions referenced for it. For example, references to aggregate
     * 7 at versions 2 and 5 give {7: [2, 5]}.
     */
    private Map<IntegerValue, ListValue> specificAggregateReferences = new HashMap<>();

    private Set<String> documentReferences = new HashSet<>();

    // method internal members
    private Set<String> latestReferencedId = new HashSet<>();

    /**
     * These two sets record which attribute names have contributed a reference. A specific-version
     * reference therefore overrides a latest one for the same name, whichever is added first.
     */
    private Set<String> specificReferencedId = new HashSet<>();

    // ////////////////////////////////////////////////
    // API methods
    // ////////////////////////////////////////////////
    /**
     * returns all ids of references to the latest version of an aggregate.
     * 
     * @return {@linkplain Collection} of ids
     */
    public Set<IntegerValue> getLatestAggregates() {
      return aggregateReferences;
    }

    /**
     * returns all ids of references to a specific versions of an aggregate.
     * 
     * @return {@linkplain Map} key = aggregate id, value = collection of referenced aggregate versions
     */
    public Map<IntegerValue, ListValue> getSpecificAggregates() {
      return specificAggregateReferences;
    }

    public int getSpecificAggregatesSize() {
      int size = 0;
      // This counts versions, not aggregates: {7: [2, 5], 9: [1]} gives 3. The result is used as
      // the page size of the specific load.
      for (ListValue list : specificAggregateReferences.values()) {
        size += list.getValueCount();
      }
      return size;
    }

    /**
     * returns all ids of references to documents.
     * 
     * @return {@linkplain Collection} of ids
     */
    public Set<String> getDocuments() {
      return documentReferences;
    }

    /**
     * adds an aggregate reference for the "latest" version of the referenced aggregate.
     * 
     * @param aggregateId the reference aggregate id
     */
    public void addAggregateReference(String referenceId, IntegerValue aggregateId) {
      // add it to latest unless this reference already points to a specific version
      if (!specificReferencedId.contains(referenceId)) {
        // A latest reference is ignored if the same attribute name already points to a specific
        // version.
        latestReferencedId.add(referenceId);
        aggregateReferences.add(aggregateId);
      }
    }

    /**
     * adds an aggregate reference for a specific version of the referenced aggregate.
     * 
     * @param aggregateId the reference aggregate id
     * @param aggregateVersion the linked version
     */
    public void addAggregateReference(String referenceId, IntegerValue aggregateId, IntegerValue aggregateVersion) {
      ListValue linkVersions = null;
      // An earlier latest link from the same attribute name is withdrawn, and its aggregate id
      // leaves the latest set.
      if (latestReferencedId.contains(referenceId)) {
        latestReferencedId.remove(referenceId);
        aggregateReferences.remove(aggregateId);
      }
      // check if we already have a link for the same aggregate (maybe different version?)
      if (specificAggregateReferences.containsKey(aggregateId)) {
        linkVersions = specificAggregateReferences.get(aggregateId);
        linkVersions.addValue(aggregateVersion);
      } else {
        linkVersions = new ListValue(aggregateVersion);
      }
      // Putting the list back is only needed for a new list; an existing list was already changed
      // in place.
      specificAggregateReferences.put(aggregateId, linkVersions);
      specificReferencedId.add(referenceId);
    }

    /**
     * adds a document reference.
     * 
     * @param documentId the document id
     */
    public void addDocumentReference(String referenceId, StringValue documentId, String connection) {
      // Document ids are kept as plain strings in a set, so a document referenced several times
      // gives one link. An unknown id fails here.
      documentReferences.add(Require.known(documentId, "Cannot add reference to document with unknown id")
          .stringValue());
    }

  }

  /**
   * Uses one repository query for latest versions and one for specific versions.
   */
  private static class DefaultLoadingStrategy implements ILoadingStrategy {

    // ////////////////////////////////////////////////
    // members
    // ////////////////////////////////////////////////
    private ReferenceHolder references;

    private IAggregateRepository repository;

    // ////////////////////////////////////////////////
    // constructor
    // ////////////////////////////////////////////////
    public DefaultLoadingStrategy(ReferenceHolder refs, IAggregateRepository repo) {
      this.references = refs;
      this.repository = repo;
    }

    // ////////////////////////////////////////////////
    // methods
    // ////////////////////////////////////////////////
    // FIXME: if we receive a lot of ids, then we should use paging here or split the search statement into calls
    @Override
    public List<Aggregate> loadLatest() {
      List<IFilter> filters = new ArrayList<>();
      int size = references.getLatestAggregates()
          .size();
      // With no references, an empty list is returned without querying the repository.
      if (size == 0)
        return new ArrayList<>();
      ListValue aggregateIds = new ListValue(DataType.INTEGER);
      aggregateIds.addAll(references.getLatestAggregates()
          .toArray(new IntegerValue[0]));

      // Matches rows that are the latest version and whose id is in the set. The OR below wraps
      // this single AND.
      StandardAggregateFilter latest = new StandardAggregateFilter(FieldType.LATEST, ConditionOperator.EQ,
          BooleanValue.TRUE);
      StandardAggregateFilter ids = new StandardAggregateFilter(FieldType.ID, ConditionOperator.IN, aggregateIds);
      filters.add(new CompositeFilter(FilterOperator.AND, latest, ids));
      CompositeFilter criteriaFilter = new CompositeFilter(FilterOperator.OR, filters.toArray(new IFilter[filters.size()]));
      AggregateCriteria criteria = new AggregateCriteria().addFilter(criteriaFilter)
          .setTotalRequested(false)
          .setPagingSize(size);
      AggregateResult result = repository.findByCriteria(criteria);
      return result.getAggregates();
    }

    @Override
    public List<Aggregate> loadSpecific() {
      List<IFilter> filters = new ArrayList<>();
      int size = references.getSpecificAggregatesSize();
      if (size == 0)
        return new ArrayList<>();
      // Builds one (ID = id AND VERSION IN versions) term per aggregate and combines them with OR.
      // For example, {7: [2, 5]} gives ID = 7 AND VERSION IN (2, 5).
      for (Map.Entry<IntegerValue, ListValue> spec : references.getSpecificAggregates()
          .entrySet()) {
        // we search for all specific versions of one aggregate: id equals the aggregate id and version in the versions
        // we add all this searches as one big or
        StandardAggregateFilter id = new StandardAggregateFilter(FieldType.ID, ConditionOperator.EQ,
            IntegerValue.valueOf(spec.getKey()));
        StandardAggregateFilter versions = new StandardAggregateFilter(FieldType.VERSION, ConditionOperator.IN,
            spec.getValue());
        filters.add(new CompositeFilter(FilterOperator.AND, id, versions));
      }
      CompositeFilter criteriaFilter = new CompositeFilter(FilterOperator.OR, filters.toArray(new IFilter[filters.size()]));
      AggregateCriteria criteria = new AggregateCriteria().addFilter(criteriaFilter)
          .setTotalRequested(false)
          .setPagingSize(size);
      AggregateResult result = repository.findByCriteria(criteria);
      return result.getAggregates();
    }
  }

  /**
   * Kept separate from the linker so the queries used to load referenced aggregates can be swapped
   * without changing saveLinks.
   */
  private interface ILoadingStrategy {
    public List<Aggregate> loadLatest();

    public List<Aggregate> loadSpecific();
  }

}
