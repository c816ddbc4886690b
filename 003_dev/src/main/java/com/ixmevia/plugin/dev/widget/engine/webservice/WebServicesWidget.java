/*
 * Builds a dashboard form for picking a shortcut or a project and version, then one of that
 * project's exposed web services, and shows either a WSDL link or a REST URL for the chosen
 * service. composeContainer renders the form from a WebServicesState. handleEvent copies edited
 * field values into that state, and initializeState restores it. The state is saved in the user
 * settings under "webservicesState" after every event, so the same selections come back on the
 * next render. Choosing a shortcut overwrites the state's project name and version with those the
 * shortcut refers to.
 */
package com.ixmevia.plugin.dev.widget.engine.webservice;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IApplication;
import com.ixmevia.interactions.portal.IWebServiceDefinition;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaDashboardWidget;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.web.IProjectReference;
import com.ixmevia.web.shortcut.IShortcutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@IxmeviaDashboardWidget(showByDefault = false)
public class WebServicesWidget extends AbstractProjectVersionWidget {

    /**
     * Supplies the names for the shortcut field and resolves a chosen shortcut to its project name
     * and version.
     */
    private final IShortcutManager shortcutManager;

    /**
     * Constructs a {@link WebServicesWidget}.
     */
    @Autowired
    public WebServicesWidget(final IShortcutManager shortcutManager) {
        super(true);

        super.getSettings().setWidth(2);
        super.getSettings().setHeight(2);
        
        this.shortcutManager = shortcutManager;
    }

    @Override
    public Container composeContainer(final IWidgetContext context, final IWidgetState widgetState) {

        final WebServicesState state = (WebServicesState) widgetState;

        final Container result = new Container("webservicesForProject");
        result.addElement(new PlainText("Select a shortcut or a project").asElement());

        // The shortcut field is added first because it clears a saved shortcut name that is no
        // longer offered, and the read-only check below depends on that cleaned value.
        addShortcutField(result, context, state);
        final Element projectNameField  = super.addProjectNameField(result, context, state, null);
        final Element projectVersionField = super.addProjectVersionField(result, context, state, null);
        // With a shortcut selected, the project and version come from the shortcut, so both fields
        // are locked to keep them from diverging from it.
        if (StringUtil.notEmpty(state.getShortcutName())) {
        	projectNameField.setReadonly(true);
        	projectVersionField.setReadonly(true);
        }

        // Added last because the service list is looked up from the project name and version held
        // in the state.
        addServicesField(result, context, state);

        return result;
    }

    @Override
    public IWidgetState initializeState(final IWidgetContext context) {
        // Returns the state saved by handleEvent, if any, so earlier selections survive a new
        // session of the dashboard; otherwise starts with an empty state.
        final WebServicesState savedState = (WebServicesState) context.getUserSettings().getValue("webservicesState");
        if (savedState != null) {
            return savedState;
        }
        return new WebServicesState();
    }

    @Override
    public String getDisplayName() {
        return "Expose as a webservice";
    }
    


    @Override
    public void handleEvent(final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent event) {
        final WebServicesState state = (WebServicesState) widgetState;

        super.handleEvent(context, state, event);

        // Each updated field is matched by name; fields other than serviceName and shortcut are
        // ignored here.
        final IField[] updatedFields = event.getUpdatedFields();
        for (final IField key : updatedFields) {

            final Object value = event.getValue(key);

            if ("serviceName".equals(key.getName())) {
            	state.setServiceName((String) value);
            }

            if ("shortcut".equals(key.getName())) {
            	state.setShortcutName((String) value);

                // Clearing the shortcut leaves the project name and version as they were, so the
                // last shortcut's project stays selected.
                if (StringUtil.notEmpty(state.getShortcutName())) {
                    final IProjectReference shortcutRef = shortcutManager.getProjectRequest(state.getShortcutName());
                	state.getProject().setProjectName(shortcutRef.getProjectName());
                	state.getProject().setVersion(shortcutRef.getVersion());;
                }
            }
        }

        // Saved after every event, even one that changed nothing here, so initializeState can
        // restore it.
        context.getUserSettings().setValue("webservicesState", state);
    }

    /**
     * Fills the service drop-down with the sorted names of the web services exposed by the state's
     * project version, selects the saved name or else the first, writes the result back into the
     * state, then shows a WSDL link or REST URL for it.
     */
    private void addServicesField(final Container container, final IWidgetContext context, final WebServicesState state) {
        final DomainField field = new DomainField("serviceName", "Service", true);

        List<String> serviceNames = new ArrayList<>();
        final String projectName = state.getProject().getProjectName();
        final String version = state.getProject().getVersion();
        IApplication app = null;
        // Without both a project name and a version nothing is looked up and the list stays empty,
        // which leads to the notice at the end.
        if (StringUtil.notEmpty(projectName) && StringUtil.notEmpty(version)) {
            final ApplicationID appId = new ApplicationID(projectName, Version.valueOf(version));
            // Any failure while loading the project or its services is swallowed and treated as a
            // project with no services.
            try {
                app = context.getEngine().getProjectDetails(appId).getApplication();
                serviceNames = Arrays.asList(app.getWebServices().getServiceNames());
            }
            catch (final Exception e) {
                // Ignore
                serviceNames = Collections.emptyList();
            }

            // Sorted in place so the first name alphabetically becomes the default; for example,
            // services "orders" and "billing" give the default "billing".
            Collections.sort(serviceNames);
            for (final String serviceName : serviceNames) {
                field.addDomainValue(serviceName);
            }
        }
        if (serviceNames.size() > 0) {
            field.setDefaultValue(serviceNames.get(0));
        }

        // The value the field ends up with replaces the saved service name, so the state matches
        // what is shown.
        final String value = field.setAndGetValue(state.getServiceName());
        state.setServiceName(value);

        container.addElement(field.asElement());

        // A service with a SOAP configuration gets a WSDL link, and any other service gets its
        // REST URL.
        if (app != null && value != null) {
            final IWebServiceDefinition service = app.getWebServices().getService(value);
            if (service.getSoapServiceConfiguration() != null) {
            	addViewWsdlButton(container, context, state);
            } else {
            	addRestUrl(container, app, service, context, state);
            }
        }

        if (serviceNames.size() == 0) {
            container.addElement(new PlainText("No exposed webservices defined in the selected project.").asElement());
        }
    }

    /**
     * Fills the shortcut drop-down with the manager's names sorted alphabetically, the first as
     * default. If the saved shortcut is not among them, including when none was saved, the state's
     * shortcut name is cleared so the project fields are used instead.
     */
    private void addShortcutField(final Container container, final IWidgetContext context, final WebServicesState state) {

        final DomainField field = new DomainField("shortcut", "Shortcut", true);
    	List<String> shortcutNames = shortcutManager.getShortcutNames();

        // Sorts the list returned by the manager in place.
        Collections.sort(shortcutNames);
        for (final String shortcutName : shortcutNames) {
            field.addDomainValue(shortcutName);
        }
        if (shortcutNames.size() > 0) {
            field.setDefaultValue(shortcutNames.get(0));
        }
        
        if (shortcutNames.contains(state.getShortcutName())) {
        	field.setAndGetValue(state.getShortcutName());
        } else {
            state.setShortcutName(null);
        }

        container.addElement(field.asElement());
    }

    /**
     * Adds a button that opens the selected service's WSDL in a new window; nothing is added when
     * neither a shortcut nor a project name is set.
     */
    private void addViewWsdlButton(final Container container, final IWidgetContext context, final WebServicesState state) {

    	final String shortcutName = state.getShortcutName();
    	final String projectName = state.getProject().getProjectName();
    	final String projectVersion = state.getProject().getVersion();
    	if (StringUtil.isEmpty(shortcutName) && StringUtil.isEmpty(projectName)) {
            return;
        }
    	
    	// Without a shortcut, the path uses project and version with a leading "0.0-" stripped:
    	// project "Orders" with version "0.0-Dev" gives "Orders/Dev", and version "1.2" gives
    	// "Orders/1.2".
    	String shortcut = shortcutName;
        if (StringUtil.isEmpty(shortcut)) {
        	shortcut = projectName + "/" + (projectVersion.startsWith("0.0-") ? projectVersion.substring("0.0-".length()) : projectVersion);
        }

        // For shortcut "s" and service "svc" the relative path is
        // "../webservices/aaas/s/svc/aaas.wsdl".
        final String url = context.getUrlBuilder().createUrl(String.format("../webservices/aaas/%s/%s/%s.wsdl", shortcut, state.getServiceName(), "aaas"));
        
        final ButtonLink link = new ButtonLink("View wsdl", url);
        link.setTarget(LinkTarget.BLANK);
        // The button is disabled while no service is selected.
        link.setReadOnly(StringUtil.isEmpty(state.getServiceName()));
        container.addElement(link.asElement());
    }

    /**
     * Shows the REST base URL of a non-SOAP service. Only a null shortcut name selects the form
     * rest/<app name>/<version>/<service>/; any other shortcut value gives
     * rest/<shortcut>/<service>/.
     */
    private void addRestUrl(final Container container, final IApplication app, final IWebServiceDefinition service, final IWidgetContext context, final WebServicesState state) {

    	String url;
    	if (state.getShortcutName() == null) {
            url = context.getUrlBuilder().createUrl(String.format("rest/%s/%s/%s/", app.getId().getName(), app.getId().getVersion().toString(), service.getName()));
        } else {
            url = context.getUrlBuilder().createUrl(String.format("rest/%s/%s/", state.getShortcutName(), service.getName()));
        }
    	container.addElement(new PlainText("Rest service url: " + url).asElement());
    }
}
