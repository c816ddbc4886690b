/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.AbstractValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.writer.IXmlWriter;
import com.ixmevia.interactions.foundation.xml.writer.XmlWriter;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.SourceType;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;

/**
 * The profile XML of the stand-in, used by the profile export and import and in the session state:
 *
 * <pre>
 * &lt;profile&gt;
 *   &lt;instance entity="Person" id="guid" name="instance name, if any" static="true" active="true"&gt;
 *     &lt;attribute name="Hobbies" source="User"&gt;&lt;value&gt;Reading&lt;/value&gt;&lt;value&gt;Sailing&lt;/value&gt;&lt;/attribute&gt;
 *   &lt;/instance&gt;
 * &lt;/profile&gt;
 * </pre>
 *
 * Values are in their text form (instance references "Entity:id[:name]"); unknown values and computed reverse
 * relations are left out.
 */
public final class ProfileXml {

	private ProfileXml() {
	}

	public static String toXml(IProfile profile, boolean userValuesOnly, boolean indent) {
		StringWriter out = new StringWriter();
		try {
			write(profile, new XmlWriter(out, indent), userValuesOnly);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	/** Writes the profile element; with userValuesOnly, only values the user gave. */
	public static void write(IProfile profile, IXmlWriter w, boolean userValuesOnly) throws IOException {
		w.writeTagStart("profile");
		for (IEntityInstance instance : profile.getAllInstances()) {
			String entity = instance.getEntityDefinition().getName();
			w.writeTagStart("instance");
			w.writeAttribute("entity", entity);
			w.writeAttribute("id", instance.getId().getValue());
			w.writeAttribute("name", instance.getName());
			if (instance.isStaticInstance()) {
				w.writeAttribute("static", true);
			}
			if (isActive(profile, instance)) {
				w.writeAttribute("active", true);
			}
			for (IAttributeDefinition a : instance.getEntityDefinition().getAttributes(true)) {
				if (a.getRelation() != null && a.getRelation().isReverseAttribute()) {
					continue;
				}
				IAttributeValue state = instance.getAttributeState(a.getName());
				if (state.isUnknown() || (userValuesOnly && state.getSourceType() != SourceType.USER)) {
					continue;
				}
				w.writeTagStart("attribute");
				w.writeAttribute("name", a.getName());
				w.writeAttribute("source", state.getSourceType().getName());
				for (IPrimitiveValue v : state.getValue().isSingleValue() ? new IPrimitiveValue[] { (IPrimitiveValue) state.getValue() }
						: state.getValue().toListValue().getValues()) {
					w.writeTagStart("value");
					w.writeValue(v.stringValue());
					w.writeTagEnd();
				}
				w.writeTagEnd();
			}
			w.writeTagEnd();
		}
		w.writeTagEnd();
	}

	private static boolean isActive(IProfile profile, IEntityInstance instance) {
		if (instance.getEntityDefinition().isSingleton()) {
			return false;
		}
		try {
			return profile.getActiveInstance(instance.getEntityDefinition().getName()) == instance;
		} catch (UnknownInstanceException e) {
			return false;
		}
	}

	/**
	 * Reads a profile element into the profile: an instance is matched by id, else by name, else as the singleton,
	 * else created with its id and name. With deleteAll, the profile's created instances are deleted first.
	 */
	public static void read(IProfile profile, IXmlNode root, boolean deleteAll) {
		if (deleteAll) {
			for (IEntityInstance instance : profile.getAllInstances()) {
				if (!instance.isStaticInstance()) {
					profile.deleteInstance(instance, true);
				}
			}
		}
		Map<String, IEntityInstance> byId = new HashMap<String, IEntityInstance>();
		for (IXmlNode n : root.getChildren("instance")) {
			byId.put(n.getAttribute("id"), find(profile, n.getAttribute("entity"), n.getAttribute("id"), n.getAttributeSafe("name")));
		}
		for (IXmlNode n : root.getChildren("instance")) {
			IEntityInstance instance = byId.get(n.getAttribute("id"));
			for (IXmlNode a : n.getChildren("attribute")) {
				IAttributeDefinition definition = instance.getEntityDefinition().getAttribute(a.getAttribute("name"));
				List<IPrimitiveValue> values = new ArrayList<IPrimitiveValue>();
				for (IXmlNode v : a.getChildren("value")) {
					IPrimitiveValue value = AbstractValue.parse(v.getValue(), definition.getDataType());
					if (value instanceof EntityValue && !value.isUnknown() && byId.containsKey(((EntityValue) value).getId().getValue())) {
						value = byId.get(((EntityValue) value).getId().getValue()).getInstanceReference();
					}
					values.add(value);
				}
				IValue value = definition.isMultiValue() ? new ListValue(definition.getDataType(), values.toArray(new IPrimitiveValue[0]))
						: values.isEmpty() ? null : values.get(0);
				instance.setValue(definition.getName(), value, source(a.getAttributeSafe("source")));
			}
		}
		for (IXmlNode n : root.getChildren("instance")) {
			if (Boolean.parseBoolean(n.getAttributeSafe("active"))) {
				profile.setActiveInstance(byId.get(n.getAttribute("id")));
			}
		}
	}

	private static IEntityInstance find(IProfile profile, String entity, String id, String name) {
		try {
			return profile.getInstanceById(entity, GUID.valueOf(id));
		} catch (UnknownInstanceException e) {
			// not there under that id
		}
		if (name != null) {
			try {
				return profile.getInstanceByName(entity, name);
			} catch (UnknownInstanceException e) {
				// not there under that name
			}
		}
		if (profile.getMetaModel().getEntityDefinition(entity).isSingleton()) {
			return profile.getSingletonInstance(entity, true);
		}
		return profile.createInstance(entity, GUID.valueOf(id), name);
	}

	private static SourceType source(String name) {
		for (SourceType type : SourceType.values()) {
			if (type.getName().equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return SourceType.USER;
	}
}
