/*
 * Validates and evaluates the inputs of an aggregate delete call entirely in the constructor, so
 * an instance exists only when every check has passed. It first records a text snapshot of all raw
 * parameters for toString. It then requires the aggregate type, evaluates the AggregateId
 * expression against the caller's profile and requires an Integer result, and resolves the
 * optional version the same way. Each failed check raises a ServiceException tagged with the
 * service call name.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;

public class DeleteAggregateServiceParameters {
    public static final String AGGREGATE_TYPE = "AggregateType";
    public static final String AGGREGATE_ID = "AggregateId";
    public static final String VERSION_INPUT = "VersionIDInput";

    private String aggregateType;

    private IValue aggregateId;

    private IValue versionInput;

    private String parameters;

    public DeleteAggregateServiceParameters(IServiceContext context) {
        // The snapshot covers the whole parameter set, so toString also shows keys this class
        // never reads.
        parameters = this.parseParameters(context.getParameters());

        final String type = context.getParameter(AGGREGATE_TYPE);

        // Only null is rejected here; an empty type string passes and is stored as it is.
        if (type == null) {
            final String msg = String.format("Input parameter %s is missing", AGGREGATE_TYPE);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        aggregateType = type;

        // Checking for the key apart from its value lets an absent AggregateId and a present but
        // empty one fail with different messages.
        if (!context.getParameters().hasParameter(AGGREGATE_ID)) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("The required parameter 'AggregateId' has not been specified."));
        }

        final String value = context.getParameter(AGGREGATE_ID);

        if (StringUtil.isEmpty(value)) {
            final String msg = String.format("Input parameter 'AggregateId' is missing");
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        try {
            // The id is an expression, not a literal: it is parsed by the context's parser and
            // evaluated against the current profile, so its value depends on the profile state at
            // construction time.
            final IValue idValue = context.getExpressionParser().expressionFor(value).evaluateWith(context.getProfile());

            // The data type of the evaluated value decides, so a result of any other type is
            // rejected; the message names the type that was produced.
            if (!DataType.INTEGER.equals(idValue.getDataType())) {
                final String msg = String.format("The expression '%s' for parameter '%s' must evaluate to Integer, but it evaluated to '%s'.",
                        value, AGGREGATE_ID, idValue.getDataType().getName());
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            }

            aggregateId = idValue;
        } catch (final RuleEngineParseException e) {
            final String msg = String.format("The expression '%s' for input parameter '%s' could not be parsed.", value, AGGREGATE_ID);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        final String version = context.getParameter(VERSION_INPUT);

        // If no versionID is specified, IntegerValue.UNKNOWN is passed on
        if( StringUtil.isEmpty( version ) ) {
            // Storing a value here, and in the else branch, means getVersionInput never returns
            // null after construction.
            versionInput = IntegerValue.UNKNOWN;
        } else {
            final IValue versionValue = context.getExpressionParser().expressionFor( version ).evaluateWith( context.getProfile() );

            if( !DataType.INTEGER.equals( versionValue.getDataType() ) ) {
                final String msg = String.format("The expression '%s' for parameter '%s' must evaluate to Integer, but it evaluated to '%s'.",
                        version, VERSION_INPUT, versionValue.getDataType().getName());
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            } else {
                versionInput = versionValue;
            }
        }
    }

    /**
     * @return the aggregateType
     */
    public String getAggregateType() {
        return aggregateType;
    }

    /**
     * @return the aggregateId
     */
    public IValue getAggregateId() {
        return aggregateId;
    }

    /**
     * @return the version
     */
    public IValue getVersionInput() {
        return versionInput;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the raw parameter snapshot followed by the three resolved values, so the input
        // text can be compared with what it evaluated to.
        return String.format("%s [%s=%s, %s=%s, %s=%s]", this.parameters, AGGREGATE_TYPE, aggregateType, AGGREGATE_ID, aggregateId, VERSION_INPUT,
                versionInput);
    }

    /**
     * @param parameters
     * @return The parameters as string.
     */
    private String parseParameters(ITypedParameters parameters) {
        // Builds a bracketed, comma-separated key=value list in the order getParameterKeys returns
        // the keys; keys AggregateType and AggregateId with values Customer and 42 give
        // [AggregateType=Customer, AggregateId=42], and no keys give [].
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
