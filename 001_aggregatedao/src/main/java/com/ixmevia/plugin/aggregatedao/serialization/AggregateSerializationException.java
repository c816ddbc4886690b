package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Exception that is thrown when an aggregate instance cannot be serialized or deserialized.
 * 
 */
public class AggregateSerializationException extends AppException {

  /**
   * Thrown when an aggregate instance cannot be serialized or deserialized.
   */
  public AggregateSerializationException(String message) {
    super(message);
  }


  /**
   * This form keeps the underlying failure attached as the cause.
   */
  public AggregateSerializationException(String message, Throwable cause) {
    super(message, cause);
  }

}
