package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ITypedParameterValue;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.rule.IExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter object for AQ_Aggregate_Create service.
 */
public class CreateAggregateServiceParameters  {

    /**
     * Name of the input parameter that contains the aggregate type.
     */
    public static final String AGGREGATE_TYPE = "AggregateType";

    /**
     * Name of the parameter that contains the attribute to which the aggregate Id is written.
     */
    public static final String ATTRIBUTE_FOR_OUTPUTTING_AGGREGATE_ID = "AggregateId";

    /**
     * Name of the optional parameter that contains the attribute to which the aggregate version Id is written.
     */
    public static final String ATTRIBUTE_FOR_OUTPUTTING_VERSION_ID = "VersionIDOutput";

    /**
     * Name of the optional input parameter that contains the entity instance or name expression
     * that has to be used to retrieve an entity type under consideration for aggregate persistence.
     * If not provided, the active entity instance of the entity type of the aggregate id attribute is used.
     */
    public static final String TARGET_INSTANCE = "TargetInstance";

    /**
     * Name of the optional input parameters that contain the entity instance expressions
     * of the instances that have to be stored.
     * If not provided, no instances are stored.
     */
    public static final String STORE_INSTANCES = "StoreInstances";
    
    private static final Logger LOG = LogFactory.getLogger(CreateAggregateServiceParameters.class);
    
    /**
     * Enables access to the service parameters and methods for evaluation parameters.
     */
    protected final IServiceContext context;
    private final String aggregateType;
    private final AttributeReference attributeForAggregateId;
    private final IEntityInstance targetInstance;
    private final IEntityInstance[] entityInstancesToBeStored;
    private final AttributeReference attributeForVersionId;
    /**
     * Built on the first toString call and cached from then on.
     */
    private String parametersDisplayString = null;
    
    /**
     * Constructs a new parameters object using the passed in service context
     * to read the parameters from.
     * 
     * @param context service context to perform expression evaluation and retrieve parameter values
     */
    public CreateAggregateServiceParameters(IServiceContext context) {
        // Order matters here. determineTargetInstance may read attributeForAggregateId through its
        // getter, so that field must be assigned first.
        this.context = context;
        this.aggregateType = determineAggregateType();
        this.attributeForAggregateId = determineAttributeForAggregateId();
        this.attributeForVersionId = determineAttributeForVersionId();
        this.targetInstance = determineTargetInstance();
        this.entityInstancesToBeStored = determineInstancesToStore();
        
    }

    /**
     * Reads the AggregateType parameter and returns its string representation of corresponding value
     *
     * @return the string representation of the aggregate type passed in
     */
    private String determineAggregateType() {
        // This only checks that the parameter is present; an empty value still passes.
        validateMandatoryParameter(AGGREGATE_TYPE);
        return context.getParameter(AGGREGATE_TYPE);
    }
    
    /**
     * Reads the AggregateId parameter and returns the attribute reference representation of the attribute name
     *
     * @return the attribute reference representation the attribute name passed in, for resolving the
     * actual aggregate instance Id
     */
    private AttributeReference determineAttributeForAggregateId() {
        validateMandatoryParameter(CreateAggregateServiceParameters.ATTRIBUTE_FOR_OUTPUTTING_AGGREGATE_ID);
        return new AttributeReference(context.getParameter(CreateAggregateServiceParameters.ATTRIBUTE_FOR_OUTPUTTING_AGGREGATE_ID));
    }
    
    /**
     * Reads the VersionIDOutput parameter and returns the attribute reference representation of the attribute name
     *
     * @return the attribute reference representation the attribute name passed in, for resolving the
     * aggregate version Id, or null if the parameter is empty
     */
    private AttributeReference determineAttributeForVersionId() {
        // The parameter is optional: absent or empty gives null, and callers must handle null.
        String versionIdAttribute = context.getParameter(CreateAggregateServiceParameters.ATTRIBUTE_FOR_OUTPUTTING_VERSION_ID);
        if (!StringUtil.isEmpty(versionIdAttribute)) {
            return new AttributeReference(versionIdAttribute);
        }
        return null;
    }

    /**
     * Reads the TargetInstance parameter and returns the instance using the passed in expression
     * if the parameter is not empty, else returns the active instance for the type of the
     * Aggregate Id attribute reference.
     *
     * @return the targetInstance, as IEntityInstance, either from the expression or the active instance
     */
    private IEntityInstance determineTargetInstance() {
        String targetInstanceNameOrExpression = context.getParameter(CreateAggregateServiceParameters.TARGET_INSTANCE);
        // An absent or empty parameter falls back to the active instance of the entity that owns
        // the aggregate id attribute.
        if (StringUtil.isEmpty(targetInstanceNameOrExpression)) {
            return getActiveTargetInstanceOfAggregateIdAttributeType();
        } else {
            return getTargetInstanceFromExpression(targetInstanceNameOrExpression);
        }
    }
    
    /**
     * Returns the active targetInstance of the type of aggregate id attribute reference
     *
     * @return the targetInstance active instance of the type of aggregate id attribute reference
     */
    private IEntityInstance getActiveTargetInstanceOfAggregateIdAttributeType() {
        // This relies on attributeForAggregateId already being assigned.
        final String entityType = getAttributeForOutputtingAggregateId().getEntityName();
        return context.getProfile().getActiveInstance(entityType);
    }

    /**
     * Evaluates the passed in expression for instanceName using parser library's evaluateWith(profile) method
     *
     * @return the targetInstance, as IEntityInstance, using passed in expression
     */
    private IEntityInstance getTargetInstanceFromExpression(String targetInstanceNameOrExpression) {
        final IExpression expression = context.getExpressionParser().expressionFor(targetInstanceNameOrExpression);
        final IValue entityValue = expression.evaluateWith(context.getProfile());
        // Only a known entity value is accepted. An unknown value, or a value of another type, is
        // logged as a warning and fails the service call.
        if (!entityValue.getDataType().equals(DataType.ENTITY) || entityValue.isUnknown()) {
            String warningMessage = String.format("Expression %s for %s parameter evaluated to invalid entity: %s",
                    targetInstanceNameOrExpression, TARGET_INSTANCE, entityValue);
            LOG.warning(warningMessage);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(warningMessage));
        }

        return context.getProfile().getInstance((EntityValue) entityValue);
    }

    /**
     * Reads StoreInstances Parameter and retrieves the list of entity instance values
     * using the parameter value (expressions). If StoreInstances Parameter is not passed,
     * an empty array is returned instead.
     *
     * @return the entityInstancesToBeStored, as IEntityInstance[], 
     * using the parameter (Array) values (expressions)
     */
    private IEntityInstance[] determineInstancesToStore() {
        // An absent parameter gives an empty array, never null.
        if (!context.getParameters().hasParameter(CreateAggregateServiceParameters.STORE_INSTANCES)) {
            return new IEntityInstance[0];
        }
        final ITypedParameterValue[] expressions = context.getParameters().getTypedParameter(CreateAggregateServiceParameters.STORE_INSTANCES).getValues();
        return getInstancesToStoreFromExpressions(expressions);
    }

    /**
     * Evaluates passed in expressions for instanceName using parser library's evaluateWith(profile) method
     *
     * @return the entityInstancesToBeStored, as IEntityInstance[], using passed in expressions
     */
    private IEntityInstance[] getInstancesToStoreFromExpressions(ITypedParameterValue[] expressions) {
        // The capacity is only a starting hint, since one expression may yield zero or several
        // instances. For example, expressions yielding 3 and 0 instances give an array of 3.
        List<IEntityInstance> totalInstances = new ArrayList<IEntityInstance>(expressions.length);

        for (int i = 0; i < expressions.length; i++) {
            final IExpression expression = expressions[i].getExpression();
            // Instances keep expression order, and duplicates are not removed.
            totalInstances.addAll(getInstancesFromExpression(expression));
        }

        IEntityInstance[] storeInstances = new IEntityInstance[totalInstances.size()];
        return totalInstances.toArray(storeInstances);
    }

    /**
     * Evaluates passed in expression for instanceName using parser library's evaluateWith(profile) method
     * and adds to results if value is not unknown. Returns empty list if evaluated to unknown.
     *
     * @return the list of instances to be stored
     */
    private List<IEntityInstance> getInstancesFromExpression(IExpression expression) {
        final IValue value = expression.evaluateWith(context.getProfile());
        final List<IEntityInstance> instances = new ArrayList<IEntityInstance>();
        // The type check runs before the unknown check, so even an unknown result must be of
        // entity type.
        validateEntityExpression(expression, value, STORE_INSTANCES);

        if (value.isUnknown()) {
            return instances;
        }

        for (IPrimitiveValue item : value.toListValue().getValues()) {
            instances.add(context.getProfile().getInstance((EntityValue) item)); 
        }
        return instances;
    }

    /**
     * Validates that the expression-based parameter is mapped to a variable of data type "EntityValue".
     */
    private void validateEntityExpression(IExpression expression, IValue value, String parameterName) {
        if (DataType.ENTITY.equals(value.getDataType())) {
            return;
        }

        String msg = String.format("Expression %s for parameter %s evaluated to invalid value: %s", expression, parameterName, value);
        throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
    }
    
    /**
     * Validates that the parameter has been specified.
     */
    protected void validateMandatoryParameter(String paramName) {
        if (!context.getParameters().hasParameter(paramName)) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("The required parameter '" + paramName + "' has not been specified."));
        }
    }

    /**
     * @see #AGGREGATE_TYPE
     */
    public String getAggregateType() {
        return aggregateType;
    }

    /**
     * @see #ATTRIBUTE_FOR_OUTPUTTING_AGGREGATE_ID
     */
    public AttributeReference getAttributeForOutputtingAggregateId() {
        return attributeForAggregateId;
    }
    
    /**
     * @see #ATTRIBUTE_FOR_OUTPUTTING_VERSION_ID
     */
    public AttributeReference getAttributeForOutputtingVersionId() {
        return attributeForVersionId;
    }

    /**
     * @see #TARGET_INSTANCE
     */
    public IEntityInstance getTargetInstance() {
        return targetInstance;
    }
    
    /**
     * @see #STORE_INSTANCES
     */
    public IEntityInstance[] getInstancesToStore() {
        return entityInstancesToBeStored;
    }

    /**
     * Constructs a pretty print string of this object including all parameters and the target instance
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Parameters of the context are read only once; later changes do not appear in this
        // string.
        if (parametersDisplayString == null) {
            parametersDisplayString = serializeForDisplay();
        }

        return parametersDisplayString;
    }
    
    /**
     * Returns a string representation of the parameters for logging purposes.
     */
    private String serializeForDisplay() {
        StringBuilder builder = new StringBuilder("[");
        String[] keys = context.getParameters().getParameterKeys();

        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            // For example, keys A and B give "[A=a, B=b] [TargetInstance=...]".
            builder.append(String.format("%s=%s", keys[i], context.getParameters().getParameter(keys[i])));
        }

        builder.append("]");
        builder.append(String.format(" [%s=%s]", TARGET_INSTANCE, targetInstance));

        return (builder.toString());
    }
}
