package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerEventContext;

/**
 * Default implementation for {@link ICallbackFactory#createActionCallback(long, AttributeReference)} which writes a value into an attribute of a singleton profile instance.
 */
public class ActionCallback implements ICallbackFunction {

  /**
   * Field with the value to write into the entity defined by <code>ref</code> 
   */
  private long value;
  
 
  /**
   * Specificies the attribute of the entity which shall be changed  
   */
  private AttributeReference ref;

  /**
   * Stores the value which should be written into the attribute defined by <code>ref</code> 
   * @param value to set
   * @param ref reference to the attribute which should be changed
   */
  public ActionCallback ( long value, AttributeReference ref ) {
    // Neither argument is checked here; a null ref only fails later, when handle dereferences it.
    this.value = value;
    this.ref = ref;
  }

  /**
   * @inheritDoc
   */
  public void handle(IElement element, IContainerEventContext context) throws Exception {
    // Writes the long fixed at construction into the attribute named by ref on the profile's
    // singleton instance of ref's entity. Every invocation writes the same value, so one callback
    // instance stands for one fixed choice.
    context.getProfile().getSingletonInstance(ref.getEntityName(), true).setValue(ref.getAttributeName(), value);
  }
  
  /**
   * Value to set
   * @return value
   */
  public long getValue() {
    return value;
  }
  
  /**
   * Reference to the attribute which should be set
   * @return attribute reference
   */
  public AttributeReference getReference() {
    return ref;
  }
  
}
