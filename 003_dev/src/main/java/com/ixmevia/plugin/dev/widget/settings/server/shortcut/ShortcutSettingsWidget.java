/*
 * Manages named shortcuts stored as "shortcut.<name>.<key>" entries in the settings properties,
 * listing them in a table and adding or deleting them in response to events. An embedded
 * AddShortcutWidget supplies the project selection, and its state is nested inside
 * ShortcutSettingsWidgetState. Every event is forwarded to the selector before this widget acts on
 * it. To read shortcuts, the properties are turned into a resource by toResource and handed to a
 * new ShortcutManager, so each read reflects the properties as they are at that moment. Validation
 * errors are kept as a one-shot message that composeContainer shows once and then clears.
 */
package com.ixmevia.plugin.dev.widget.settings.server.shortcut;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.io.resource.ByteArrayResource;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.startflow.StartFlowState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.Popup;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.shortcut.ShortcutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ShortcutSettingsWidget extends AbstractSettingsWidget {

    /**
     * A single selector instance serves this widget; the selection data it works on is the
     * StartFlowState passed to it, which each ShortcutSettingsWidgetState holds.
     */
    private final AddShortcutWidget selector = new AddShortcutWidget();

    /**
     * The data sources and composite DS are passed straight on to the embedded selector; this
     * widget does not use them itself.
     */
    public ShortcutSettingsWidget(final List<IxmeviaDataSource> dataSources, final IPortalEngineDS compositeDS) {
        super("shortcut");
        this.selector.setDataSources(dataSources);
        this.selector.setCompositeDS(compositeDS);
    }

    @Override
    public IWidgetState initializeState(final IWidgetContext widgetContext) throws AppException {
        final ShortcutSettingsWidgetState widgetState = new ShortcutSettingsWidgetState();
        // The selector's initial state is nested here so later handleEvent and composeContainer
        // calls can hand it back; the cast requires the selector to return a StartFlowState.
        widgetState.setSelectProjectState((StartFlowState) this.selector.initializeState(widgetContext));
        return widgetState;
    }

    @Override
    public void handleEvent(final IWidgetContext widgetContext, final IWidgetState iWidgetState,
            final IWidgetEvent event) throws AppException {
        final ShortcutSettingsWidgetState widgetState = (ShortcutSettingsWidgetState) iWidgetState;
        // Forwarding comes first so the selector can record the chosen project before a
        // "selectApp" action reads getProject() below; this happens for every event, including
        // this widget's own delete and add actions.
        this.selector.handleEvent(widgetContext, (IWidgetState) widgetState.getSelectProjectState(), event);

        // Built from the properties before any change, so the duplicate check below sees every
        // shortcut already held in the state.
        final ShortcutManager shortcutManager = new ShortcutManager(toResource(widgetState.getProperties()
                .getProperties()));
        if ("selectApp".equals(event.getAction().getName())) {
            String shortcutName = null;
            // The name is taken only from this event's updated fields; if "shortcutname" is not
            // among them, shortcutName stays null and the empty check rejects it. If the name
            // occurs more than once, the last match wins.
            for (final IField f : event.getUpdatedFields()) {
                if (f.getName().equals("shortcutname")) {
                    shortcutName = event.getValue(f).toString();
                }
            }

            // The checks run in the order empty, duplicate, pattern, and each returns at the first
            // failure with the popup still open, so the user can correct the name.
            if (StringUtil.isEmpty(shortcutName)) {
                widgetState.setMessage("Shortcutname cannot be empty");
                return;
            }

            if (shortcutManager.getShortcutNames().contains(shortcutName)) {
                widgetState.setMessage("Shortcut '" + shortcutName + "' already exists");
                return;
            }

            // Because empty names were already rejected, the pattern effectively requires one or
            // more letters, digits or underscores: "my_app2" passes, while "my-app" fails.
            if (!shortcutName.matches("[a-zA-Z0-9_]*")) {
                widgetState.setMessage("Only alphanumeric characters and '_' are allowed.");
                return;
            }

            final StartFlowState selectProjectWidgetState = widgetState.getSelectProjectState();

            // addShortcut writes into the same Properties object the state exposes, so the new
            // entries appear at the next composeContainer.
            widgetState.setAppSelectorOpen(false);
            addShortcut(widgetState.getProperties().getProperties(), shortcutName, selectProjectWidgetState
                    .getProject());
        } else if ("delshortcut".equals(event.getAction().getName())) {
            // The name is read from the "name" property that composeContainer sets on each row's
            // Delete button.
            removeShortcut(widgetState.getProperties().getProperties(), (String) event.getAction().getProperty("name"));
        } else if ("addshortcut".equals(event.getAction().getName())) {
            widgetState.setAppSelectorOpen(true);
        }
        // This is checked on its own rather than in the chain above; the popup raises this action
        // name, which composeContainer passes to Popup.
        if ("close_app_selector".equals(event.getAction().getName())) {
            widgetState.setAppSelectorOpen(false);
        }

    }

    /**
     * Writes one entry per attribute under "shortcut.<name>."; the project is always written, and
     * the other attributes only when non-null. For name "demo" with project "crm" and flow "main",
     * this gives shortcut.demo.project=crm and shortcut.demo.flow=main. The project name must be
     * non-null because Properties, being a Hashtable, rejects null values.
     */
    public void addShortcut(final Properties properties, final String shortcutName, final ProjectReference request) {
        final String prefix = "shortcut." + shortcutName + ".";
        properties.put(prefix + "project", request.getProjectName());
        if (request.getFlow() != null) {
            properties.put(prefix + "flow", request.getFlow());
        }
        if (request.getVersion() != null) {
            properties.put(prefix + "version", request.getVersion());
        }
        if (request.getIxmeviaUI() != null) {
            properties.put(prefix + "ui", request.getIxmeviaUI());
        }
        if (request.getTheme() != null) {
            properties.put(prefix + "theme", request.getTheme());
        }
        if (request.getLanguageCode() != null) {
            properties.put(prefix + "languageCode", request.getLanguageCode());
        }
        if (request.getChannel() != null) {
            properties.put(prefix + "channel", request.getChannel());
        }

    }

    public void removeShortcut(final Properties properties, final String shortcutName) {
        // The trailing dot keeps "demo" from also matching the keys of a shortcut named "demo2".
        final String prefix = "shortcut." + shortcutName + ".";
        // The keys are copied first, because removing entries while iterating the live keySet
        // would throw ConcurrentModificationException.
        final List<Object> keySet = new ArrayList<Object>(properties.keySet());
        for (final Object objKey : keySet) {
            // The cast requires every property key to be a String.
            final String key = (String) objKey;
            if (key.startsWith(prefix)) {
                properties.remove(key);
            }
        }
    }

    @Override
    public Container composeContainer(final IWidgetContext widgetContext, final IWidgetState widgetState)
            throws AppException {
        final ShortcutSettingsWidgetState state = (ShortcutSettingsWidgetState) widgetState;
        final Container shortcutsContainer = new Container("configShortcuts");
        shortcutsContainer.addElement(new PlainText("Shortcuts").presentationStyle(
                PresentationStyleEnum.HEADER1.value()).asElement());
        // Clearing the message after adding it means a validation error shows only on the render
        // that follows the event that set it.
        if (state.getMessage() != null) {
            shortcutsContainer.addElement(new NotificationText(this, state.getMessage()).asElement());
            state.setMessage(null);
        }

        // The ten headers line up with the ten cells built per row below: eight shortcut
        // attributes, then the Start link and the Delete button, which have empty headers.
        final TableHeader header = new TableHeader(new String[] { "Name", "Project", "Version", "Flow", "Language",
                "UI", "Theme", "Channel", "", "" });
        final Table shortcutTable = new Table(header);
        shortcutTable.addPresentationStyle(PresentationStyleEnum.TABLE_NEW.value());
        final ShortcutManager shortcutManager = new ShortcutManager(toResource(state.getProperties().getProperties()));
        for (final String shortcut : shortcutManager.getShortcutNames()) {
            final ProjectReference data = shortcutManager.getProjectRequest(shortcut, true);
            final Button delButton = new Button("delshortcut", new MultilingualText("Delete"));
            // handleEvent reads this property back when it handles "delshortcut", which is how it
            // knows which row to remove.
            delButton.setProperty("name", shortcut);
            // The link points at the URL builder's result for "start/<name>", the same path
            // pattern shown in the info text below.
            final Element link = new ButtonLink("Start", widgetContext.getUrlBuilder().createUrl("start/" + shortcut))
                    .asElement();
            final Object[] cells = new Object[] { shortcut, data.getProjectName(), data.getVersion(), data.getFlow(),
                    data.getLanguageCode(), data.getIxmeviaUI(), data.getTheme(), data.getChannel(), link, delButton };
            final TableRow row = new TableRow(shortcut, cells);
            shortcutTable.addRow(row);
        }

        shortcutsContainer.addElement(shortcutTable);

        shortcutsContainer.addElement(new Button("addshortcut", new MultilingualText("Add")));

        // The popup is rendered only while appSelectorOpen is true; "addshortcut" sets that flag,
        // and "selectApp" success or "close_app_selector" clears it.
        if (state.isAppSelectorOpen()) {
            final Container selectCont = this.selector.composeContainer(widgetContext, state.getSelectProjectState());
            final Popup popup = new Popup(selectCont, "close_app_selector").caption("Add Shortcut").modal().size(950,
                    400);
            shortcutsContainer.addElement(popup.asElement());
        }
        // The URL builder's path is appended after a literal host and port placeholder, with
        // SHORTCUTNAME standing for the name.
        String info = "Shortcuts can be used for running a project with specific settings with an easy url. The url for a shortcut: http://HOSTNAME:PORT"
                + widgetContext.getUrlBuilder().createUrl("start/SHORTCUTNAME");

        shortcutsContainer.addElement(new PlainText(info).asElement());
        shortcutsContainer.addElement(new PlainText("Note: Only saved shortcuts can be started").asElement());

        return shortcutsContainer;
    }

    @Override
    public String getDisplayName() {
        return "Shortcuts";
    }

    // Writes the properties as key=value lines so ShortcutManager can read them.
    private static IResource toResource(final Properties p) {

        final StringBuilder result = new StringBuilder();
        // Each entry becomes one "key=value" line; for example, shortcut.demo.project=crm.
        for (final Object key : p.keySet()) {
            result.append(key.toString()).append("=").append(p.get(key)).append("\n");
        }

        return new ByteArrayResource(result.toString().getBytes());
    }
}
