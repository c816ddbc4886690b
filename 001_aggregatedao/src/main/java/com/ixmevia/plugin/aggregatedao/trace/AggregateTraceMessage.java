/*
 * Builds trace records describing the creation, deletion or update of an aggregate. Each static
 * factory passes its TraceMessageType to the private constructor. The constructor uses the type's
 * name as the message name and fills every property at construction. Each record gets a timestamp,
 * the user id and name when known, the aggregate's binary data when present, and always the
 * aggregate id and version.
 */
package com.ixmevia.plugin.aggregatedao.trace;

import com.ixmevia.interactions.foundation.types.BinaryValue;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.interactions.trace.impl.TraceMessageBase;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

public class AggregateTraceMessage extends TraceMessageBase {
  /**
   * These keys are public so that code reading a trace message can look up the same properties.
   */
  public static final String PROPERTY_DATE = "date";
  public static final String PROPERTY_USER_ID = "userId";
  public static final String PROPERTY_USER_NAME = "userName";
  public static final String PROPERTY_PROFILE = "profile";
  public static final String PROPERTY_AGGREGATE_ID = "aggregateId";
  public static final String PROPERTY_AGGREGATE_VERSION = "aggregateVersion";

  private AggregateTraceMessage(TraceMessageType type, String applicationId, IUserData userData,
      Aggregate aggregate) {
    super(applicationId, type.getName());
    // The timestamp records when the message is built, not when the aggregate was changed.
    addProperty(PROPERTY_DATE, DateTimeValue.createNow());
    // User data is optional, and a missing id or name is left out rather than stored as an empty
    // property.
    if (userData != null) {
      if (userData.getUserId() != null) {
        addProperty(PROPERTY_USER_ID, new StringValue(userData.getUserId()));
      }
      if (userData.getUserName() != null) {
        addProperty(PROPERTY_USER_NAME, new StringValue(userData.getUserName()));
      }
    }
    // The aggregate is dereferenced without a null check, so callers must pass one. Its data is
    // stored under the profile key only when it is non-null.
    if (aggregate.getData() != null) {
      addProperty(PROPERTY_PROFILE, BinaryValue.valueOf(aggregate.getData()));
    }
    addProperty(PROPERTY_AGGREGATE_ID, new IntegerValue(aggregate.getAggregateId()));
    addProperty(PROPERTY_AGGREGATE_VERSION, new IntegerValue(aggregate.getVersion()));
  }

  public static AggregateTraceMessage forCreate(String applicationId, IUserData userData,
      Aggregate aggregate) {
    return new AggregateTraceMessage(TraceMessageType.CREATE, applicationId, userData, aggregate);
  }

  public static AggregateTraceMessage forDelete(String applicationId, IUserData userData,
      Aggregate aggregate) {
    return new AggregateTraceMessage(TraceMessageType.DELETE, applicationId, userData, aggregate);
  }

  public static AggregateTraceMessage forUpdate(String applicationId, IUserData userData,
      Aggregate aggregate) {
    return new AggregateTraceMessage(TraceMessageType.UPDATE, applicationId, userData, aggregate);
  }
}
