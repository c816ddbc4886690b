/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixmevia.interactions.flow.IFlowDetails;
import com.ixmevia.interactions.foundation.text.MultilingualText;

/** A flow of a project as {@link ProjectReader} reads it: steps in order, each a service call or a page. */
public class FlowDefinition implements IFlowDetails {

	private final String name;
	private final boolean exposed;
	final List<Step> steps = new ArrayList<Step>();

	FlowDefinition(String name, boolean exposed) {
		this.name = name;
		this.exposed = exposed;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isExposed() {
		return exposed;
	}

	/** The step of that name, or null. */
	Step getStep(String stepName) {
		for (Step step : steps) {
			if (step.name.equals(stepName)) {
				return step;
			}
		}
		return null;
	}

	/** The step the event leads to from the step: the mapped one, else the next in order; null at the end. */
	Step next(Step step, String event) {
		if (event != null && step.events.containsKey(event)) {
			return getStep(step.events.get(event));
		}
		int index = steps.indexOf(step) + 1;
		return index < steps.size() ? steps.get(index) : null;
	}

	@Override
	public String toString() {
		return name;
	}

	/** A service call (service is the bean name) or a page (items). */
	static final class Step {
		final String name;
		final String service;
		final MultilingualText title;
		final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
		final Map<String, String> events = new LinkedHashMap<String, String>();
		final List<Item> items = new ArrayList<Item>();

		Step(String name, String service, MultilingualText title) {
			this.name = name;
			this.service = service;
			this.title = title;
		}

		boolean isPage() {
			return service == null;
		}
	}

	/** An element of a page definition. */
	static final class Item {
		enum Kind {
			TEXT, FIELD, BUTTON, CONTAINER, SESSION
		}

		final Kind kind;
		final String name;
		MultilingualText text;
		MultilingualText explain;
		String attribute;
		boolean readonly;
		boolean refresh;
		String event;
		String flow;
		String expander;
		final List<String> styles = new ArrayList<String>();
		final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
		final List<Item> items = new ArrayList<Item>();

		Item(Kind kind, String name) {
			this.kind = kind;
			this.name = name;
		}
	}
}
