/*
 * Validates and resolves the inputs of an aggregate read call in the constructor, which leaves the
 * getters only to hand back stored results. The type and the Integer-valued id are required, and
 * the id expression is evaluated against the caller's profile. The version input is optional and
 * falls back to UNKNOWN. An optional version output reference and an optional target instance
 * expression together decide which entity instance the read data is meant for. Each failed check
 * raises a ServiceException carrying the service call name.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.rule.InferenceContext;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;

public class ReadAggregateServiceParameters {
    public static final String AGGREGATE_TYPE = "AggregateType";
    public static final String AGGREGATE_ID = "AggregateId";
    public static final String VERSION_INPUT = "VersionIDInput";
    public static final String VERSION_OUTPUT = "VersionIdOutput";
    public static final String TARGET_INSTANCE = "TargetInstance";

    private final static Logger LOG = LogFactory.getLogger(ReadAggregateServiceParameters.class);

    private IValue aggregateId;

    private String aggregateType;

    private String parameters;

    /**
     * Defaults to UNKNOWN, so an absent or empty VersionIDInput leaves a value here rather than
     * null.
     */
    private IValue versionInput = IntegerValue.UNKNOWN;

    /**
     * Stays null when VersionIdOutput is not given, and then it cannot supply a target instance
     * either.
     */
    private AttributeReference versionOutput;

    /**
     * Stays null when both TargetInstance and VersionIdOutput are empty.
     */
    private IEntityInstance targetInstance;


    public ReadAggregateServiceParameters(IServiceContext context) throws ServiceException {
        parameters = parseParameters(context.getParameters());

        String type = context.getParameter(AGGREGATE_TYPE);
        // Only null is rejected; an empty type string is accepted.
        if (type == null) {
            final String msg = String.format("Input parameter %s is missing", AGGREGATE_TYPE);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }
        aggregateType = type;

        String idExpression = context.getParameter(AGGREGATE_ID);

        // A single emptiness check covers both a missing and a blank AggregateId, so both fail
        // with one message.
        if (StringUtil.isEmpty(idExpression)) {
            final String msg = String.format("Input parameter %s is missing", AGGREGATE_ID);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        try {
            // Evaluated against the caller's profile; only a result whose data type is Integer is
            // accepted as the id.
            final IValue idValue = context.getExpressionParser().expressionFor(idExpression).evaluateWith(context.getProfile());

            if (!DataType.INTEGER.equals(idValue.getDataType())) {
                final String msg = String.format("The expression %s for parameter %s must evaluate to Integer, but it evaluated to %s", idExpression, AGGREGATE_ID, idValue.getDataType().getName());
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            }

            aggregateId = idValue;
        } catch (final RuleEngineParseException e) {
            // A parse failure is reported with the offending expression text in place of the
            // parser's own exception.
            final String msg = String.format("The expression %s for input parameter %s could not be parsed", idExpression, AGGREGATE_ID);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        String versionExpression = context.getParameter(VERSION_INPUT);

        // When this is skipped, versionInput keeps its UNKNOWN default from the field initializer.
        if (!StringUtil.isEmpty(versionExpression)) {
            IValue versionValue = context.getExpressionParser().expressionFor(versionExpression).evaluateWith(context.getProfile());
            if (!DataType.INTEGER.equals(versionValue.getDataType())) {
                final String msg = String.format("The expression %s for parameter %s must evaluate to Integer,  but it evaluated to %s", versionExpression, VERSION_INPUT, versionValue.getDataType().getName());
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            }
            versionInput =  versionValue;
        }

        String versionOutput = context.getParameter(VERSION_OUTPUT);

        if (!StringUtil.isEmpty(versionOutput)) {
            // Kept as an AttributeReference so that its entity name can choose the target instance
            // below.
            this.versionOutput = new AttributeReference(versionOutput);
        }

        String targetInstance = context.getParameter(TARGET_INSTANCE);

        // Case by case: with TargetInstance empty and VersionIdOutput set, the target is the
        // active instance of the entity named by the version output reference. A non-empty
        // TargetInstance takes the else branch and wins even when VersionIdOutput is also set.
        // With both empty, nothing is assigned.
        if (StringUtil.isEmpty(targetInstance) && (this.versionOutput != null)) {
            // the version output parameter controls the target instance
            this.targetInstance = context.getActiveInstance(this.versionOutput.getEntityName());
        } else if (!StringUtil.isEmpty(targetInstance)) {
            InferenceContext profile = context.getProfile();
            final IValue entityValue = context.getExpressionParser().expressionFor(targetInstance).evaluateWith(profile);
            // A result that is not an EntityValue, or is an unknown one, is logged and rejected
            // before any lookup.
            if (!(entityValue instanceof EntityValue) || entityValue.isUnknown()) {
                final String msg = String.format("Expression %s for parameter %s evaluated to invalid entity: %s", targetInstance, TARGET_INSTANCE, entityValue);
                LOG.error(msg);
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            }

            // The cast holds because of the check above, and the instance is looked up from the
            // same profile the expression was evaluated with.
            this.targetInstance = profile.getInstance((EntityValue) entityValue);
        }
    }

    /**
     * @return The aggregateId.
     */
    public IValue getAggregateId() {
        return aggregateId;
    }

    /**
     * @return The aggregateType.
     */
    public String getAggregateType() {
        return aggregateType;
    }

    /**
     * @return The versionInput.
     */
    public IValue getVersionInput() {
        return versionInput;
    }

    /**
     * @return The versionOutput.
     */
    public AttributeReference getVersionOutput() {
        return versionOutput;
    }

    /**
     * @return the targetInstance
     */
    public IEntityInstance getTargetInstance() {
        return targetInstance;
    }

    /*
     *  (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only type, id and version input are printed after the raw snapshot; version output and
        // target instance are left out.
        return String.format( "%s [%s=%s, %s=%s, %s=%s]", this.parameters, AGGREGATE_TYPE, aggregateType, AGGREGATE_ID, aggregateId, VERSION_INPUT, versionInput);
    }

    /**
     * @param parameters
     * @return The parameters as string.
     */
    private String parseParameters(ITypedParameters parameters) {
        // Renders the parameters as key=value pairs in the order getParameterKeys returns the
        // keys: keys A and B with values 1 and 2 become [A=1, B=2], and an empty key set gives [].
        final StringBuilder builder = new StringBuilder("[");
        final String[] keys = parameters.getParameterKeys();
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }

            builder.append(String.format("%s=%s", keys[i], parameters.getParameter(keys[i])));
        }

        builder.append("]");
        return builder.toString();
    }
}
