package com.ixmevia.plugin.dev.widget.session.page.explorer;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Element;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A node model for elements. The properties and child elements will be
 * determined by calling methods on the element.
 * 
 */
public class ElementModel {
	/** Method prefixes that are recognized as property getters */
	public static final String[]	PROPERTY_METHOD_PREFIXES			= { "is", "has", "get" };

	/**
	 * Root of this model; child models hold the elements returned by its element-valued getters.
	 */
	private final IElement	element;
	private final List<ElementModel>	children;

	/**
	 * Built lazily on the first getElementProperties call and null until then.
	 */
	private SortedMap<String,List<Object>> properties;

	public ElementModel(IElement element) {
		this.element = element;
		children = new ArrayList<ElementModel>();

		// One handledElements list is shared by the whole tree so an element already seen is not
		// expanded again.
		generateChildren(element, new ArrayList<IElement>(16));
	}

	/**
	 * Used for children so they share the parent's list of handled elements.
	 */
	private ElementModel(IElement element, List<IElement> handledElements) {
		this.element = element;
		this.children = new ArrayList<ElementModel>();

		generateChildren(element, handledElements);
	}

	public List<ElementModel> getChildren() {
		return children;
	}

	public IElement getElement() {
		return element;
	}

	/** Get the properties read from the parameterless getter methods of the element. */
	public SortedMap<String,List<Object>> getElementProperties() {
		if (properties == null) {
			constructProperties(element);
		}

		return properties;
	}

	//------------------------------------------------------------------------

	private void addChild(ElementModel child) {
		if (child == null) {
			throw new IllegalArgumentException("null value not allowed");
		}

		children.add(child);
	}

	private void addPrimitiveArrayToList(Object value, List<Object> list) {
		for (int i = 0; i < Array.getLength(value); i++) {
			list.add(Array.get(value, i));
		}
	}

	/**
	 * Gather properties from all parameterless methods with a property prefix
	 */
	private void constructProperties(IElement element) {
		
		// getMethods also returns inherited public methods, so getClass yields a "Class" property.
		properties = new TreeMap<String,List<Object>>();

		for (Method method : this.element.getClass().getMethods()) {
			String key = createShortName(method.getName());

			// ignore methods without prefix
			if (key == null) {
				continue;
			}
			// ignore methods with parameters
			if (method.getParameterTypes().length > 0) {
				continue;
			}

			// can add this property
			constructPropertiesFromMethodInvocation(element, method, key);
		}
	}

	private void constructPropertiesFromMethodInvocation(IElement element, Method method, String key) {
		
		// A getter that throws or returns null still gets its key, mapped to an empty list.
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			Object rawPropertyValue = method.invoke(element);
			if (rawPropertyValue != null) {
				if (rawPropertyValue.getClass().isArray()) {
					// A primitive array cannot be cast to Object[], so it is read through Array,
					// which boxes each item.
					if (rawPropertyValue.getClass().getComponentType().isPrimitive()) {
						addPrimitiveArrayToList(rawPropertyValue, list);
					} else {
						Object[] itemsValue = (Object[])rawPropertyValue;
						for (Object itemValue: itemsValue) {
							list.add(itemValue);
						}
					}
				} else {
					list.add(rawPropertyValue);
				}
			}
		} catch (InvocationTargetException ex) {
			// swallow method exception
		} catch (IllegalAccessException e) {
			// swallow access problem
		} catch (IllegalArgumentException e) {
			// swallow parameter problem
		}

		properties.put(key, list);
	}

	/**
	 * @param methodName
	 * @return short name for the method property; null if not a property name
	 */
	private String createShortName(final String methodName) {
		for (String prefix : PROPERTY_METHOD_PREFIXES) {
			final int prefixLen = prefix.length();
			if (methodName.startsWith(prefix)) {
				// check first character after prefix
				if (Character.isUpperCase(methodName.substring(prefixLen, prefixLen + 1).toCharArray()[0])) {
					return methodName.substring(prefixLen);
				}
			}
		}

		return null;
	}

	private void generateChildren(IElement element, List<IElement> handledElements) {
		//remember element
		handledElements.add(element);

		Method[] methods = element.getClass().getMethods();
		for (Method method : methods) {
			//can only invoke methods with no parameter
			if(method.getParameterTypes().length != 0){
				continue;
			}
			// Only getters returning IElement, Element or arrays of these produce children.
			if(methodReturnsIElements(element, method)){
				generateChildrenFromMethodInvocation(element, method, handledElements);	
			}			
		}	
	}

	private void generateChildrenFromMethodInvocation(IElement element, Method method, List<IElement> handledElements){
		try {
			Object methodResult = method.invoke(element);
			if(methodResult == null){
				return;
			}

			IElement[] items;
			if(methodResult.getClass().isArray()){
				items = (IElement[])methodResult;
			}else{
				items = new IElement[]{(IElement)methodResult};
			}				
			for(IElement item : items){
				//already in hierarchy?
				if (handledElements.contains(item)) {
					//no children, this prevents cycles/loops
					continue;
				}
				addChild(new ElementModel(item, handledElements));
			}
		} catch (InvocationTargetException ex) {
			//swallow method that throws an exception
		} catch (IllegalAccessException e) {
			//swallow access problem
		}
	}

	private boolean methodReturnsIElements(IElement element, Method method){
		final Class<?> returnType = method.getReturnType();
		if(returnType.isArray()){
			return IElement.class.isAssignableFrom(returnType.getComponentType()) 
			|| Element.class.isAssignableFrom(returnType.getComponentType());
		}
		return IElement.class.isAssignableFrom(returnType) || Element.class.isAssignableFrom(returnType);
	}
}
