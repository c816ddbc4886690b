/*
 * Turns the update service's call parameters into checked values, evaluating the expression
 * parameters against the caller's profile. The constructor works in order: it snapshots all
 * parameters as text, requires AggregateType, evaluates AggregateId to an Integer, collects entity
 * instances from StoreInstances, requires CreateNewVersion, then resolves the optional version
 * output and target instance. Each failed check throws ServiceException, so a finished object
 * always holds a type, an Integer id and a non-null instance array. The update service reads these
 * through the getters.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ITypedParameterValue;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.InferenceContext;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses and validates the parameters for the aggregate update service.
 *
 */
public class UpdateAggregateServiceParams {

	public static final String AGGREGATE_TYPE   = "AggregateType";
	public static final String AGGREGATE_ID     = "AggregateId";
	public static final String STORE_INSTANCES  = "StoreInstances";
	public static final String CREATE_NEW_VERSION = "CreateNewVersion";
	public static final String VERSION_OUTPUT   = "VersionIdOutput";
	public static final String TARGET_INSTANCE   = "TargetInstance";

	private static final Logger LOG = LogFactory.getLogger(UpdateAggregateServiceParams.class);

	/**
	 * Result of evaluating the AggregateId expression; its data type is INTEGER after a successful
	 * construction.
	 */
	private IValue aggregateId;

	private String aggregateType;

	/**
	 * Never null after construction: an empty array when StoreInstances is not given.
	 */
	private IEntityInstance[] storeInstances;

	private boolean createNewVersion;

	/**
	 * Null when VersionIdOutput is not given.
	 */
	private AttributeReference versionOutput;

	/**
	 * Given explicitly or defaulted from the version output's entity; stays null when neither
	 * parameter is set.
	 */
	private IEntityInstance targetInstance;

	private String parameters;


	public UpdateAggregateServiceParams(IServiceContext context) {

		// Every expression parameter below is evaluated against this profile.
		InferenceContext profile = context.getProfile();
		parameters = parseParameters(context.getParameters());

		String type = context.getParameter(AGGREGATE_TYPE);
		if (StringUtil.isEmpty(type)) {
			String msg = String.format("Input parameter '%s' is missing", AGGREGATE_TYPE);
			throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
		}
		this.aggregateType = type;

		// AggregateId is an expression, not a literal: it is parsed, evaluated against the profile
		// and must yield INTEGER data; a parse failure is wrapped in ServiceException with the
		// expression text.
		String aggregateId = context.getParameter(AGGREGATE_ID);
		if (StringUtil.isEmpty(aggregateId)) {
			String msg = String.format("Input parameter '%s' is missing", AGGREGATE_ID);
			throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
		}
		try {
			IValue idValue = context.getExpressionParser().expressionFor(aggregateId).evaluateWith(profile);
			if (!DataType.INTEGER.equals(idValue.getDataType())) {
				String msg = String.format("The expression '%s' for parameter '%s' must evaluate to Integer, but it evaluated to '%s'", aggregateId, AGGREGATE_ID, idValue.getDataType());
				throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
			}
			this.aggregateId = idValue;
		} catch (RuleEngineParseException e) {
			String msg = String.format("The expression '%s' for input parameter '%s' could not be parsed.", aggregateId, AGGREGATE_ID);
			throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg), e);
		}

		// parse the optional STORE_INSTANCES parameter
		if (!context.getParameters().hasParameter(STORE_INSTANCES)) {
			this.storeInstances = new IEntityInstance[0];
		} else {
			ITypedParameterValue[] expressions = context.getParameters().getTypedParameter(STORE_INSTANCES).getValues();
			List<IEntityInstance> instances = new ArrayList<IEntityInstance>(expressions.length);
			for (int i = 0; i < expressions.length; i++) {
				IExpression expression = expressions[i].getExpression();
				IValue value = expression.evaluateWith(profile);
				if (!DataType.ENTITY.equals(value.getDataType())) {
					String msg = String.format("Expression %s at index %d for parameter %s evaluated to invalid value: %s", expression, i, STORE_INSTANCES, value);
					throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
				}
				if (!value.isUnknown()) {
					for (IPrimitiveValue item : value.toListValue().getValues()) {
						EntityValue entityValue = (EntityValue) item;
						instances.add(profile.getInstance(entityValue));
					}
				}
			}
			this.storeInstances = new IEntityInstance[instances.size()];
			instances.toArray(this.storeInstances);
		}

		// CreateNewVersion is mandatory: when valueOf yields an unknown BooleanValue the call
		// fails.
		BooleanValue createNewVersion = BooleanValue.valueOf(context.getParameter(CREATE_NEW_VERSION));
		if (createNewVersion.isUnknown()) {
			String msg = String.format("Parameter %s is required.", CREATE_NEW_VERSION);
			throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
		}
		this.createNewVersion = createNewVersion.booleanValue();

		// Used as given; the attribute is not checked against the meta model here.
		String versionOutput = context.getParameter(VERSION_OUTPUT);
		if (!StringUtil.isEmpty(versionOutput)) {
			this.versionOutput = new AttributeReference(versionOutput);
		}

		// Without TargetInstance but with VersionIdOutput, the profile's active instance of the
		// output attribute's entity is used; with TargetInstance, its expression must yield a
		// known EntityValue, which is resolved through the profile; with neither, targetInstance
		// stays null.
		String targetInstance = context.getParameter(TARGET_INSTANCE);
		if (StringUtil.isEmpty(targetInstance) && this.versionOutput != null) {
			this.targetInstance = profile.getActiveInstance(this.versionOutput.getEntityName());
		} else if (!StringUtil.isEmpty(targetInstance)) {
			IValue entityValue = context.getExpressionParser().expressionFor(targetInstance).evaluateWith(profile);
			if (!(entityValue instanceof EntityValue) || entityValue.isUnknown()) {
				String msg = String.format("Expression %s for parameter %s evaluated to invalid entity: %s", targetInstance, TARGET_INSTANCE, entityValue);
				LOG.error(msg);
				throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
			} else {
				this.targetInstance = profile.getInstance((EntityValue) entityValue);
			}
		}
	}

	public IValue getAggregateId() {
		return aggregateId;
	}

	public String getAggregateType() {
		return aggregateType;
	}

	public IEntityInstance[] getStoreInstances() {
		return storeInstances;
	}

	public boolean isCreateNewVersion() {
		return createNewVersion;
	}

	public AttributeReference getVersionOutput() {
		return versionOutput;
	}

	public IEntityInstance getTargetInstance() {
		return targetInstance;
	}

	/**
	 * Shows the raw parameter snapshot and the evaluated aggregate id only.
	 */
	@Override
	public String toString() {
		return String.format("%s [%s=%s]",
				this.parameters,
				UpdateAggregateServiceParams.AGGREGATE_ID,
				this.aggregateId);
	}

	/**
	 * Joins each key with its value as key=value, comma-separated inside brackets; e.g. keys a and
	 * b with values 1 and 2 give "[a=1, b=2]", and no keys give "[]".
	 */
	private String parseParameters(ITypedParameters params) {
		final StringBuilder builder = new StringBuilder("[");
		final String[] keys = params.getParameterKeys();
		for (int i = 0; i < keys.length; i++) {
			if (i != 0) {
				builder.append(", ");
			}
			builder.append(String.format("%s=%s", keys[i], params.getParameter(keys[i])));
		}
		builder.append("]");
		return builder.toString();
	}
}
