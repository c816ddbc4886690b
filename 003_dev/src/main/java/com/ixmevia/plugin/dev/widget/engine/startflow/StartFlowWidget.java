/*
 * Builds a developer form for choosing a project, version, flow, language, channel, user interface
 * and theme, and offers buttons to start that choice, save it as a favorite, reload one or all
 * projects and cancel started tasks. initializeState seeds a StartFlowState from the user setting
 * "startFlowDefaultProject". handleEvent runs the pressed action, copies edited field values into
 * the state's project reference and writes that reference back to the same setting.
 * composeContainer rebuilds the form from the state, and each field builder stores the value
 * returned by setAndGetValue back into the state, so composing also updates the state. When
 * enabled, an init report is merged into the footer.
 */
package com.ixmevia.plugin.dev.widget.engine.startflow;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.flow.IFlowDetails;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.metamodel.Channel;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.interactions.process.IProcessDefinition;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionWidget;
import com.ixmevia.plugin.dev.widget.engine.favorites.Favorite;
import com.ixmevia.plugin.dev.widget.engine.favorites.FavoritesManager;
import com.ixmevia.plugin.dev.widget.engine.report.InitReportState;
import com.ixmevia.plugin.dev.widget.engine.report.InitReportWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.IProjectDetails;
import com.ixmevia.web.ProjectDetails;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.config.ApplicationContextCompositeDS;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.ui.IIxmeviaUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Widget for starting a flow, and for saving favorites.
 */
public class StartFlowWidget extends AbstractProjectVersionWidget {

    /**
     * Used only in createFooter, to log why the cancel-tasks button could not be offered.
     */
    private static final Logger LOG = LoggerFactory.getLogger(StartFlowWidget.class);

    /**
     * Stays null when the constructor gets false; createFooter checks for null before composing a
     * report.
     */
    private final InitReportWidget reportWidget;

    /**
     * Starts as an empty list, so addProjectNameFieldTree gets a non-null list until the setter
     * replaces it.
     */
    private List<IxmeviaDataSource> dataSources = new ArrayList<>();

    /**
     * Both reload actions in handleEvent call its reload before asking the engine to reload
     * projects.
     */
    private ApplicationContextCompositeDS compositeDS;

    /**
     * includeInitReport alone decides whether the footer embeds an init report; the report widget
     * itself is built with false, and the width and height set here replace the defaults from the
     * superclass.
     */
    public StartFlowWidget(boolean includeInitReport) {
        super(true);
        if (includeInitReport) {
            reportWidget = new InitReportWidget(false);
        }
        else {
            reportWidget = null;
        }
        // override default widget sizes
        super.getSettings().setWidth(4);
        super.getSettings().setHeight(2);
    }

    /**
     * Spring injects every IxmeviaDataSource bean as one list.
     */
    @Autowired
    public void setDataSources(List<IxmeviaDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    /**
     * The qualifier selects the bean named "CompositeDS"; the cast means injection fails with a
     * ClassCastException unless that bean is an ApplicationContextCompositeDS.
     */
    @Autowired
    public void setCompositeDS(@Qualifier("CompositeDS") IPortalEngineDS compositeDS) {
        this.compositeDS = (ApplicationContextCompositeDS) compositeDS;
    }

    /**
     * The stored setting is cast to ProjectReference, the type handleEvent writes there; with no
     * stored value the state keeps the project reference StartFlowState creates by default.
     */
    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        StartFlowState startFlowState = new StartFlowState();
        if (context.getUserSettings().getValue("startFlowDefaultProject") != null) {
            startFlowState.setProject((ProjectReference) context.getUserSettings().getValue(
                    "startFlowDefaultProject"));
        }
        return startFlowState;
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) throws AppException {

        // Runs the superclass handling first, so everything below reads the project as the
        // superclass leaves it.
        StartFlowState state = (StartFlowState) widgetState;

        super.handleEvent(context, state, event);

        // A null language code marks a newly chosen project; a submitted language is then ignored,
        // so createLanguageField falls through to the project's default language instead of
        // keeping a code from the previous project.
        boolean selectedNewProject = state.getProject().getLanguageCode() == null;

        // Cleared so only a message produced by this event is shown; composeContainer also clears
        // it after displaying it once.
        state.setMessage(null);

        IElement action = event.getAction();
        if (action != null) {
            String actionName = action.getName();
            // Reloads only the selected project; if that throws SysException, the composite data
            // source and all projects are reloaded instead and the error text is put in the
            // message.
            if (actionName.equals("reload_project")) {
                try {
                    context.getEngine().reloadProject(state.getProject().getProjectName());
                    state.setMessage("Project " + state.getProject().getProjectName() + " has been reloaded.");
                }
                catch (SysException e) {
                    // fallback: reload all projects
                    compositeDS.reload();
                    context.getEngine().reloadProjects();
                    state.setMessage("All projects have been reloaded due to an internal error: " + e.getMessage());
                }
            }
            else if (actionName.equals("reload_projects")) {
                compositeDS.reload();
                context.getEngine().reloadProjects();
                state.setMessage("All projects have been reloaded.");
            }
            else if (actionName.equals("cancel_started_tasks")) {
                // The version string is parsed with Version.valueOf; any exception from parsing,
                // the lookup or the cancel call is not caught here and leaves handleEvent.
                ApplicationID appId = new ApplicationID(state.getProject().getProjectName(),
                        Version.valueOf(state.getProject().getVersion()));
                ProjectDetails details = context.getEngine().getProjectDetails(appId);
                details.getApplication().getProcessEngine().cancelStartedTasks();
                state.setMessage("All started tasks have been cancelled for " + appId.toString());
            }
        }

        // Each field is matched by the name given to its DomainField in the create methods;
        // unknown names are skipped and every matched value is cast to String.
        IField[] updatedFields = event.getUpdatedFields();
        for (IField key : updatedFields) {
            Object value = event.getValue(key);
            if ("themeName".equals(key.getName())) {
                state.getProject().setTheme((String) value);
            }
            if ("flowName".equals(key.getName())) {
                state.getProject().setFlow((String) value);
            }
            if ("language".equals(key.getName()) && !selectedNewProject) {
                state.getProject().setLanguageCode((String) value);
            }
            if ("channel".equals(key.getName())) {
                state.getProject().setChannel((String) value);
            }
            if ("ixmeviaUIName".equals(key.getName())) {
                state.getProject().setIxmeviaUI((String) value);
            }
        }

        // Saved after the field loop, so the favorite holds the values submitted with the same
        // event.
        if (action != null && "saveFavorite".equals(action.getName())) {
            saveFavorite(context, state);
        }

        // Written on every event, with or without an action, so initializeState restores the
        // latest selection next time.
        context.getUserSettings().setValue("startFlowDefaultProject", state.getProject());

    }

    /**
     * Save a favorite.
     * 
     * @param state
     *            state of this widget.
     */
    private void saveFavorite(IWidgetContext context, StartFlowState state) {
        // Each favorite is keyed by a freshly generated GUID; this method does no check for an
        // existing favorite with the same selection.
        Favorite project = new Favorite(GUID.generate().getValue(), state.getProject());
        FavoritesManager.addFavorite(project, context.getUserSettings());
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException {
        // Project name and version fields are added before the details lookup, and the flow,
        // language and channel fields all work from the details found for that name and version.
        StartFlowState state = (StartFlowState) widgetState;

        Container result = new Container("appselector");
        result.setDisplayText(new MultilingualText(getDisplayName()));

        // The message is shown once and then cleared, so a later compose without a new event shows
        // none.
        if (state.getMessage() != null) {
            result.addElement(new NotificationText(this, state.getMessage()).asElement());
            state.setMessage(null);
        }

        // With no projects, the form is only a note and the reload-all button, and none of the
        // field builders run.
        if (context.getEngine().getProjectNames().size() == 0) {
            result.addElement(new PlainText("No projects are found.").asElement());
            result.addElement(createReloadProjectsButton());
            return result;
        }

        Container startParameters = new Layout("startParameters").horizontal().asElement();
        addProjectNameFieldTree(startParameters, context, state, PresentationStyleEnum.FIELD_LONGLIST.value(), dataSources);
        addProjectVersionField(startParameters, context, state, PresentationStyleEnum.FIELD_LONGLIST.value());

        // May be null when the name, version or lookup fails; the flow and language fields then
        // offer no values.
        ProjectDetails appDetails = getProjectDetails(context, state);

        startParameters.addElement(createFlowField(context, state, appDetails));

        Container startSubParameters = new Layout("startSubParameters").undefinedSize()
                .asElement();
        startSubParameters.addElement(createLanguageField(context, state, appDetails));

        // The channel field appears only when the project has channels, the UI field only when the
        // engine lists UIs, while the theme field is always added.
        if (appDetails != null && appDetails.getChannels().size() > 0) {
            startSubParameters.addElement(createChannelField(context, state, appDetails));
        }

        if (context.getEngine().getAvailableIxmeviaUIs().size() > 0) {
            startSubParameters.addElement(createUIField(context, state));
        }
        // Added after createUIField because it reads the UI name that method has just stored in
        // the state.
        startSubParameters.addElement(createThemeField(context, state));
        startParameters.addElement(startSubParameters);
        result.addElement(startParameters);
        result.addElement(createFooter(state, context));
        return result;
    }

    /**
     * Create the footer with the action buttons and, if enabled, the init report.
     */
    protected Element createFooter(StartFlowState state, IWidgetContext context) {

        // The start and favorite buttons are disabled together whenever state.mayStart() is false;
        // both reload buttons are always enabled.
        Container result = new Layout("appselectorFooter").horizontal().asElement();
        result.addElement(createStartButton(state, !state.mayStart(), context));

        Button favoriteButton = new Button("saveFavorite", new MultilingualText("Save as favorite"));
        favoriteButton.setReadonly(!state.mayStart());
        result.addElement(favoriteButton);

        Button refreshButton = new Button("reload_project", new MultilingualText("Reload project"));
        result.addElement(refreshButton);

        result.addElement(createReloadProjectsButton());

        // The cancel-tasks button appears only if the project has case processes; any failure in
        // this lookup is logged as a warning so the rest of the footer is still composed.
        if (state.getProject() != null) {
            try {
                ApplicationID appId = new ApplicationID(state.getProject().getProjectName(),
                        Version.valueOf(state.getProject().getVersion()));
                ProjectDetails details = context.getEngine().getProjectDetails(appId);
                IProcessDefinition[] processes = details.getApplication().getProcessEngine().getCaseProcesses();
                if (processes != null && processes.length > 0) {
                    result.addElement(createCancelStartedTasksButton());
                }
            }
            catch (Exception e) {
                LOG.warn("Could not create cancel button: " + e.getMessage());
            }
        }

        if (reportWidget != null) {
            // The report gets its own state holding only the project name and version copied from
            // this widget's state.
            InitReportState reportState = new InitReportState();
            reportState.setProject(new ProjectReference(state.getProject().getProjectName()));
            reportState.getProject().setVersion(state.getProject().getVersion());

            Container initReport = reportWidget.composeContainer(context, reportState);
            initReport.setContentStyle(null);

            // insert position in front of the copied report elements
            int index = result.getElementCount();
            result.addElement(initReport.getElement(0).duplicate());
            result.addElement(initReport.getElement(1).duplicate());

            // we keep just content of the container
            initReport.removeElement(0);
            initReport.removeElement(0);

            result.insertElement(index, initReport);
        }

        return result;
    }

    /**
     * Button for reloading all projects.
     */
    private Button createReloadProjectsButton() {
        // Its action name is matched in handleEvent; the button is used both in the footer and in
        // the no-projects view.
        return new Button("reload_projects", new MultilingualText("Reload projects"));
    }

    /**
     * Button for cancelling started tasks.
     */
    private Button createCancelStartedTasksButton() {
        // Its action name matches the cancel_started_tasks branch of handleEvent.
        return new Button("cancel_started_tasks", new MultilingualText("Cancel tasks"));
    }

    /**
     * Gets the name to be displayed as a widget type name.
     */
    @Override
    public String getDisplayName() {
        // Also used as the display text of the container built by composeContainer.
        return "Start flow";
    }

    /**
     * Create a Start Button that will open the IxmeviaUI.
     * 
     * @param state
     *            the widget state
     * @param readonly
     *            if true, the button is disabled
     */
    private static Element createStartButton(StartFlowState state, boolean readonly, IWidgetContext context) {
        // The link is built from the project reference's URL via the context's URL builder, even
        // when the button is disabled.
        ButtonLink button = new ButtonLink("Start", context.getUrlBuilder().createUrl(state.getProject().toUrl(null)));
        button.setReadOnly(readonly);
        Element e = button.asElement();
        return e;
    }

    /**
     * Create a selection field for the theme of the selected user interface.
     * 
     * @param state
     *            the widget state
     */
    private static Element createThemeField(IWidgetContext context, StartFlowState state) throws AppException {
        // Without a selected UI the field gets no domain values; with one, all its themes are
        // listed and the first becomes the default, and createUIField offers only UIs with at
        // least one theme.
        DomainField field = new DomainField("themeName", "Theme", true);
        if (state.getProject().getIxmeviaUI() != null) {
            IIxmeviaUI ixmeviaUI = context.getEngine().getIxmeviaUI(state.getProject().getIxmeviaUI());
            for (String themeName : ixmeviaUI.getThemes()) {
                field.addDomainValue(themeName);
            }
            field.setDefaultValue(ixmeviaUI.getThemes().get(0));
        }

        // Whatever setAndGetValue returns replaces the stored theme, so a theme not offered for
        // the current UI is not kept as given.
        state.getProject().setTheme(field.setAndGetValue(state.getProject().getTheme()));
        Element e = field.asElement();
        e.addPresentationStyle(PresentationStyleEnum.FIELD_VERTICAL.value());
        return e;
    }

    /**
     * Create a selection field for Ixmevia User Interface name.
     * 
     * @param state
     *            the widget state
     */
    private static Element createUIField(IWidgetContext context, StartFlowState state) throws AppException {
        // Each available UI is fetched once more to count its themes, and those with none are left
        // out of the list.
        DomainField field = new DomainField("ixmeviaUIName", "User Interface", true);

        List<String> userInterfaces = context.getEngine().getAvailableIxmeviaUIs();
        for (String ui : userInterfaces) {
            // skip user interfaces without themes
            if (context.getEngine().getIxmeviaUI(ui).getThemes().size() == 0) {
                continue;
            }
            field.addDomainValue(ui);
        }

        // The value returned by setAndGetValue replaces the stored UI name, which createThemeField
        // reads next.
        state.getProject().setIxmeviaUI(field.setAndGetValue(state.getProject().getIxmeviaUI()));
        Element e = field.asElement();
        e.addPresentationStyle(PresentationStyleEnum.FIELD_VERTICAL.value());
        return e;
    }

    /**
     * Create a selection field for Flow language code. If Ixmevia Project is
     * selected the list of its languages is shown.
     * 
     * @param state
     *            the widget state
     * @param project
     *            the currently selected Ixmevia Project
     */
    private static Element createLanguageField(IWidgetContext context, StartFlowState state, ProjectDetails project)
            throws AppException {

        // Languages are listed only when the name, version and project details are all present;
        // otherwise the field has no values.
        DomainField field = new DomainField("language", "Language", true);
        String languageCode = null;
        if (state.getProject().getProjectName() != null && state.getProject().getVersion() != null && project != null) {
            // add project languages
            List<ILanguage> languages = project.getLanguages();
            for (ILanguage language : languages) {
                // add project language to list
                field.addDomainValue(language.getCode(), language.getName());
            }
        }

        // set project language based on incoming state language, if not
        // available, set by default project
        if (state.getProject().getLanguageCode() != null) {
            languageCode = field.setAndGetValue(state.getProject().getLanguageCode());
        }
        else if (project != null && project.getDefaultLanguage() != null) {
            languageCode = field.setAndGetValue(project.getDefaultLanguage().getCode());
        }
        state.getProject().setLanguageCode(languageCode);

        Element e = field.asElement();
        e.addPresentationStyle(PresentationStyleEnum.FIELD_VERTICAL.value());
        return e;
    }

    /**
     * Create a selection field for Flow name. If Ixmevia Project and Ixmevia
     * Version are selected then a list of exposed flows is shown.
     * 
     * @param state
     *            the widget state
     * @param project
     *            the currently selected Ixmevia Project
     * @throws AppException
     */
    private static Element createFlowField(IWidgetContext context, StartFlowState state, ProjectDetails project)
            throws AppException {
        // Lists only exposed flows, sorted by name, and only when name, version and details are
        // all present.
        DomainField field = new DomainField("flowName", "Flow", true);

        if (state.getProject().getProjectName() != null && state.getProject().getVersion() != null && project != null) {
            // add exposed flows
            List<String> sortedFlowNames = sortExposedFlows(project.getAvailableFlows());
            for (String flow : sortedFlowNames) {
                field.addDomainValue(flow);
            }
        }
        state.getProject().setFlow(field.setAndGetValue(state.getProject().getFlow()));
        // Uses the long-list style, where the other fields add the vertical style.
        field.setPresentationStyle(PresentationStyleEnum.FIELD_LONGLIST.value());
        return field.asElement();
    }

    /**
     * Create a selection field for Flow Channel. If Ixmevia Project and Ixmevia
     * Version are selected then a list of channel is shown.
     * 
     * @param state
     *            the widget state
     * @param project
     *            the currently selected Ixmevia Project
     */
    private static Element createChannelField(IWidgetContext context, StartFlowState state, IProjectDetails project)
            throws AppException {
        // Channel names are sorted before being added, and the stored channel is replaced by what
        // setAndGetValue returns.
        DomainField field = new DomainField("channel", "Channel", true);

        if (state.getProject().getProjectName() != null && state.getProject().getVersion() != null && project != null) {

            List<String> sortedChannelNames = sortChannels(project.getChannels());
            for (String channel : sortedChannelNames) {
                field.addDomainValue(channel);
            }
        }
        state.getProject().setChannel(field.setAndGetValue(state.getProject().getChannel()));

        Element e = field.asElement();
        e.addPresentationStyle(PresentationStyleEnum.FIELD_VERTICAL.value());
        return e;
    }

    /**
     * Get ProjectDetails of selected Application.
     * 
     * @param state
     * @return ProjectDetails, or null if they cannot be retrieved
     */
    private static ProjectDetails getProjectDetails(IWidgetContext context, StartFlowState state) throws AppException {
        // Version.valueOf runs outside the try, so a parse failure leaves this method, while any
        // Throwable from the lookup itself turns into a null result.
        ProjectDetails details = null;
        Version version = Version.valueOf(state.getProject().getVersion());
        try {
            details = context.getEngine().getProjectDetails(
                    new ApplicationID(state.getProject().getProjectName(), version));
        }
        catch (Throwable e) {
            return null;
        }
        return details;
    }

    /**
     * Return sorted list of Channel names.
     * 
     * @param channels
     *            the channels to get the names
     * @return List<String> list of channel names
     */
    private static List<String> sortChannels(List<Channel> channels) {
        // Sorted by String natural order, so the order is case-sensitive and duplicate names are
        // kept.
        List<String> channelNames = new ArrayList<String>();
        for (Channel channelDetails : channels) {
            channelNames.add(channelDetails.getName());
        }
        Collections.sort(channelNames);
        return channelNames;
    }

    /**
     * Return sorted list of Flow names.
     * 
     * @param flows
     *            a list of exposed and non-exposed flows
     * @return List<String> list of exposed flow names
     */
    private static List<String> sortExposedFlows(List<IFlowDetails> flows) {

        // Flows with isExposed false are dropped before the remaining names are sorted in String
        // natural order.
        List<String> flowNames = new ArrayList<String>();
        for (IFlowDetails flowDetails : flows) {
            if (!flowDetails.isExposed()) {
                // don't add non-exposed flows
                continue;
            }
            flowNames.add(flowDetails.getName());
        }
        Collections.sort(flowNames);
        return flowNames;
    }

}
