/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.impl.PortalSession: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.portal.IActionContext;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.IApplication;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.interactions.portal.IElementComposer;
import com.ixmevia.interactions.portal.IMaskManager;
import com.ixmevia.interactions.portal.IPortalSession;
import com.ixmevia.interactions.portal.IScope;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ISessionScope;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.InvocationType;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.impl.Profile;
import com.ixmevia.interactions.project.IProject;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.IRuleEngine;
import com.ixmevia.interactions.rule.impl.ExpressionParser;
import com.ixmevia.interactions.trace.ITraceEngine;
import com.ixmevia.interactions.trace.impl.TraceEngine;
import com.ixmevia.interactions.userscope.IUserScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The engine side of a session: profile, scopes, language, traces and the callbacks registered by
 * container expanders. It hands out the contexts plug-in code runs in.
 */
public class PortalSession implements IPortalSession {

	private final IApplication application;
	private final IProfile profile;
	private final Scope sessionScope;
	private final IUserScope userScope;
	private final Scope pageScope = new Scope();
	private final IExpressionParser parser;
	private final TraceEngine traceEngine = new TraceEngine();
	private final List<Object[]> callbacks = new ArrayList<Object[]>();
	private ILanguage language;

	/** A session with a fresh profile. */
	public PortalSession(IApplication application, IUserData user, IUserScope userScope) {
		this(application, new Profile(application.getMetaModel()), user, userScope);
	}

	public PortalSession(IApplication application, IProfile profile, IUserData user, IUserScope userScope) {
		this.application = application;
		this.profile = profile;
		this.sessionScope = new Scope(user);
		this.userScope = userScope != null ? userScope : new Scope();
		this.parser = new ExpressionParser(application.getMetaModel());
		this.language = application.getProject().getDefaultLanguage();
	}

	@Override
	public IApplication getModule() {
		return application;
	}

	@Override
	public IProfile getProfile() {
		return profile;
	}

	public ISessionScope getSessionScope() {
		return sessionScope;
	}

	public IScope getPageScope() {
		return pageScope;
	}

	public TraceEngine getTraceEngine() {
		return traceEngine;
	}

	public IExpressionParser getExpressionParser() {
		return parser;
	}

	public ILanguage getCurrentLanguage() {
		return language;
	}

	/** Switches to the project language with the code (the default language for an unknown code). */
	public void setCurrentLanguage(String code) {
		language = application.getProject().getLanguage(code);
	}

	@Override
	public IActionResult executeInlineAction(IActionHandler handler, Map<String, Object> parameters) {
		Context context = new Context();
		if (parameters != null) {
			context.actionParameters = parameters;
		}
		try {
			return handler.handle(context);
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new PortalException("The action " + handler.getClass().getName() + " failed: " + e.getMessage(), e);
		}
	}

	public IServiceContext createServiceContext(String serviceCallName, ITypedParameters parameters) {
		Context context = new Context();
		context.name = serviceCallName;
		context.parameters = parameters;
		return context;
	}

	public IContainerContext createContainerContext(String containerName, ITypedParameters parameters) {
		Context context = new Context();
		context.name = containerName;
		context.parameters = parameters;
		return context;
	}

	public IContainerEventContext createEventContext() {
		return new Context();
	}

	/** Empty parameters whose values are read by this session's expression parser. */
	public TypedParameters newParameters() {
		return new TypedParameters(parser);
	}

	/** Runs the callbacks registered for the element (the same object or one with its runtime key); returns how many ran. */
	public int fireCallbacks(IElement element) throws Exception {
		List<Object[]> matching = new ArrayList<Object[]>();
		synchronized (callbacks) {
			for (Object[] registration : callbacks) {
				IElement registered = (IElement) registration[0];
				if (registered == element || (element.getRuntimeKey() != null && element.getRuntimeKey().equals(registered.getRuntimeKey()))) {
					matching.add(registration);
				}
			}
		}
		for (Object[] registration : matching) {
			((ICallbackFunction) registration[1]).handle(element, createEventContext());
		}
		return matching.size();
	}

	/** Forgets the registered callbacks (before a page is composed again). */
	public void clearCallbacks() {
		synchronized (callbacks) {
			callbacks.clear();
		}
	}

	/** One context class for service calls, containers, callbacks and actions. */
	private final class Context implements IServiceContext, IContainerContext, IContainerEventContext, IActionContext {

		private String name;
		private ITypedParameters parameters = new TypedParameters(parser);
		private Map<String, Object> actionParameters = Collections.emptyMap();

		@Override
		public IProfile getProfile() {
			return profile;
		}

		@Override
		public IMetaModel getMetaModel() {
			return application.getMetaModel();
		}

		@Override
		public IProject getProject() {
			return application.getProject();
		}

		@Override
		public ILanguage getCurrentLanguage() {
			return language;
		}

		@Override
		public IExpressionParser getExpressionParser() {
			return parser;
		}

		@Override
		public IRuleEngine getRuleEngine() {
			return new IRuleEngine() {
				@Override
				public IExpressionParser getExpressionParser() {
					return parser;
				}
			};
		}

		@Override
		public ISessionScope getSessionScope() {
			return sessionScope;
		}

		@Override
		public IUserScope getUserScope() {
			return userScope;
		}

		@Override
		public IScope getPageScope() {
			return pageScope;
		}

		@Override
		public String getServiceCallName() {
			return name;
		}

		@Override
		public String getContainerName() {
			return name;
		}

		@Override
		public String getParameter(String parameter) {
			return parameters.getParameter(parameter);
		}

		@Override
		public ITypedParameters getParameters() {
			return parameters;
		}

		@Override
		public IEntityInstance getActiveInstance(String entityName) {
			return profile.getActiveInstance(entityName);
		}

		@Override
		public ITraceEngine getTraceEngine() {
			return traceEngine;
		}

		@Override
		public IElementComposer getElementComposer() {
			IProject project = application.getProject();
			if (project instanceof IElementComposer) {
				return (IElementComposer) project;
			}
			throw new IllegalStateException("The project " + project + " defines no text items or buttons");
		}

		@Override
		public IMaskManager getMaskManager() {
			IProject project = application.getProject();
			if (project instanceof IMaskManager) {
				return (IMaskManager) project;
			}
			throw new IllegalStateException("The project " + project + " defines no masks");
		}

		@Override
		public void registerCallback(IElement element, ICallbackFunction callback, InvocationType type) {
			synchronized (callbacks) {
				callbacks.add(new Object[] { element, callback, type });
			}
		}

		@Override
		public Map<String, Object> getActionParameters() {
			return actionParameters;
		}
	}
}
