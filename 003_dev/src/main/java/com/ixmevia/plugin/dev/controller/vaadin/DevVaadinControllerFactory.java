/*
 * Picks a dev-plugin Vaadin controller for a composer element, or returns null when no rule fits.
 * getController tests the element's type in a fixed order and hands it to one helper per type.
 * Each helper checks presentation styles (through hasStyle), the content style, the name or the
 * first action, and returns the first rule that matches, so an element matching several rules gets
 * the earliest one. The log appender is the only state kept, and only live-log containers receive
 * it.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.plugin.dev.controller.vaadin.controller.DomainFieldController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.DualPanelController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.EmptyController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.HTMLContainerController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.IFrameController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.IconButtonController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.IconTextController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.LayoutController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.LazyTabSheetController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.LinkButtonController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.ListController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.LiveLogController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.NewTableController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.NotificationController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.PanelController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.PopupController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.PublisherClientWidgetTableController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.ReloadController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.SessionSelectorController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.SplitPanelController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.TabController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.TabSheetController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.TreeController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.UploadFieldController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.VerticalFieldController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard.DashboardPageController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard.InstalledPluginsTableController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard.ReorderableDashboardContainerController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard.SelectProjectTreeController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard.WidgetController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.pageexplorer.SearchFieldController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.profileexplorer.ProfileDetailsController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools.SessionToolsContainerController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools.SessionToolsPageController;
import com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools.ToggleButtonController;
import com.ixmevia.plugin.dev.widget.engine.log.ILiveLogAppender;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.FieldController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.HorizontalGroupController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.PageController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.SelectListController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

import java.util.Arrays;
import java.util.List;

/**
 * Custom vaadinControllerFactory
 **/
public class DevVaadinControllerFactory implements IVaadinControllerFactory {
	/**
	 * Passed only to LiveLogController, for containers named livelog.
	 */
	private final ILiveLogAppender appender;

	public DevVaadinControllerFactory(ILiveLogAppender appender) {
		this.appender = appender;
	}

	/**
	 * An element may implement several of these types; they are tried in the order asset, button,
	 * field, table, page, container, and the first helper to return non-null decides. getButton
	 * and getPage never return null, so any IButton not claimed by an asset rule, and any IPage
	 * not claimed earlier, always gets a controller here; assets, fields, tables and containers
	 * can fall through to null.
	 */
	public IController getController(IVaadinEngine engine, IElement element) {
		IController controller = null;

		// Wrapped as a list once so every helper can test membership with contains.
		List<PresentationStyle> styles = Arrays.asList(element.getPresentationStyles());
		if (element instanceof IAsset) {
			controller = getAsset(engine, (IAsset) element, styles);
			if (controller != null) {
				return controller;
			}
		}
		if (element instanceof IButton) {
			controller = getButton(engine, (IButton)element, styles);
			if (controller != null) {
				return controller;
			}
		}
		if (element instanceof IField) {
			controller = getField(engine, (IField)element, styles);
			if (controller != null) {
				return controller;
			}		
		}
		if (element instanceof Table) {
			controller = getTable(engine, (Table) element , styles);
			if (controller != null) {
				return controller;
			}			
		}
		if (element instanceof IPage) {
			controller = getPage(engine, (IPage) element , styles);
			if (controller != null) {
				return controller;
			}
		}
		if (element instanceof IContainer) {
			controller = getContainer(engine, (IContainer) element, styles);
			if (controller != null) {
				return controller;
			}
		}
		
		// not a valid custom/specific element, so use the default one now.
		return controller;
	}

	/**
	 * A page never falls through to null: PageController is the fallback.
	 */
	private IController getPage(IVaadinEngine engine, IPage page, List<PresentationStyle> styles) {
		// Session tools is checked before dashboard, so a page carrying both styles gets the
		// session-tools controller.
		if(hasStyle(PresentationStyleEnum.PAGE_SESSIONTOOLS, styles)){
			return new SessionToolsPageController(engine, page);
		}
		if(hasStyle(PresentationStyleEnum.PAGE_DASHBOARD, styles)) {
			return new DashboardPageController(engine, page);
		}
		return new PageController(engine, page);
	}

	/**
	 * Returns null for a table with none of the three styles, letting getController go on to the
	 * later type checks.
	 */
	private IController getTable(IVaadinEngine engine, Table table, List<PresentationStyle> styles) {
		if(hasStyle(PresentationStyleEnum.TABLE_NEW, styles)){
			return new NewTableController(engine, table);
		}
		if(hasStyle(PresentationStyleEnum.TABLE_PUBLISHER_CLIENT, styles)){
			return new PublisherClientWidgetTableController(engine, table);
		}
		if(hasStyle(PresentationStyleEnum.INSTALLED_PLUGINS_TABLE, styles)){
			return new InstalledPluginsTableController(engine, table);
		}
		return null;
	}

	/**
	 * Notification wins over icon when both styles are present; with neither, the result is null.
	 */
	private IController getAsset(IVaadinEngine engine, IAsset asset, List<PresentationStyle> styles) {
		if(hasStyle(PresentationStyleEnum.ASSET_NOTIFICATION, styles)){
			return new NotificationController(engine, asset);
		}
		if(hasStyle(PresentationStyleEnum.ASSET_ICON, styles)){
			return new IconTextController(engine, asset);
		}
		return null;
	}

	private IController getButton(IVaadinEngine engine, IButton button, List<PresentationStyle> styles) {
		// A button whose first action is the string "reload" gets ReloadController whatever its
		// styles; the length check keeps a button with no actions from indexing past the array.
		if (button.getActions().length > 0 && button.getActions()[0].equals("reload")) {
			return new ReloadController(engine, button);
		}
		if(hasStyle(PresentationStyleEnum.BUTTON_POPUPCLOSE, styles)){
			return new EmptyController(engine, button);
		}
		if(hasStyle(PresentationStyleEnum.BUTTON_TOGGLE_TOOLBAR, styles)){
			return new ToggleButtonController(engine, button);
		}
		if(hasStyle(PresentationStyleEnum.BUTTON_LINK, styles)){
			return new LinkButtonController(engine, button);
		}
		// Any button matching no earlier rule becomes an icon button, so this helper never returns
		// null.
		return new IconButtonController(engine, button);
	}

	private IController getField(IVaadinEngine engine, IField field, List<PresentationStyle> styles) {
		// Long lists and vertical fields both use VerticalFieldController but differ in the inner
		// controller: ListController here, SelectListController for vertical fields.
		if(hasStyle(PresentationStyleEnum.FIELD_LONGLIST, styles)){
			return new VerticalFieldController(engine, field, new ListController(engine, field));
		}
		if(hasStyle(PresentationStyleEnum.FIELD_FILEUPLOAD, styles)){
			return new FieldController(engine, field, new UploadFieldController(engine, field));
		}
		if(hasStyle(PresentationStyleEnum.PAGE_EXPLORER_SEARCH_FIELD, styles)){
			return new SearchFieldController(engine, field);
		}
		// The vertical and domain rules apply only when the field has a domain; a domain-less
		// field with those styles falls through to null.
		if(hasStyle(PresentationStyleEnum.FIELD_VERTICAL, styles) && field.getDomain() != null) {
			return new VerticalFieldController(engine, field, new SelectListController(engine, field));
		}
		if(hasStyle(PresentationStyleEnum.FIELD_DOMAIN, styles) && field.getDomain() != null) {
				return new DomainFieldController(engine, field);
		}
		return null;
	}

	private IController getContainer(IVaadinEngine engine, IContainer container, List<PresentationStyle> styles) {
		ContentStyle contentStyle = container.getContentStyle();

		// The name is checked before any style, so a container named livelog is always a live log,
		// whatever its content or presentation style.
		if (container.getName().equals("livelog")) {
			return new LiveLogController(engine, container, appender);
		}
		
		// Content styles are compared with ==, so a rule fires only when getContentStyle returns
		// the very instance that value() gives for that constant.
		if (contentStyle == ContentStyleEnum.PANEL.value()) {
			return new PanelController(engine, container);
		}
		
		// Lazy tab containers nest: one inside exactly one other becomes a dual panel, all others
		// lazy tab sheets. Decided from the element's parents, so users and requests share no state.
		if (contentStyle == ContentStyleEnum.LAZY_TABCONTAINER.value()) {
			// Counts ancestors with the same content style: a top-level lazy container counts 0
			// and gets a tab sheet, one nested inside it counts 1 and gets a dual panel, and one a
			// level deeper counts 2 and gets a tab sheet again.
			int outer = 0;
			// Walks up through getParent until null, so the work grows with the depth of the
			// element tree.
			for (ICompositeElement p = container.getParent(); p != null; p = p.getParent()) {
				outer += p.getContentStyle() == contentStyle ? 1 : 0;
			}
			return outer == 1 ? new DualPanelController(engine, container) : new LazyTabSheetController(engine, container);
		}
		
		if (contentStyle == ContentStyleEnum.LAYOUT.value()) {
			return new LayoutController(engine, container);
		}		

		if (contentStyle == ContentStyleEnum.WIDGET.value()) {
			return new WidgetController(engine, container);
		}
				
		// The panel, lazy tab, layout and widget content styles are checked before these
		// presentation-style rules, so, for example, a WIDGET container marked REORDABLE still
		// gets WidgetController.
		if (hasStyle(PresentationStyleEnum.PAGE_SESSIONTOOLS, styles)) {
			return new SessionToolsContainerController(engine, container);
		}
		if(hasStyle(PresentationStyleEnum.REORDABLE, styles)){
			return new ReorderableDashboardContainerController(engine, container);
		}
		if(hasStyle(PresentationStyleEnum.TREE_SELECT_PROJECT, styles)){
			return new SelectProjectTreeController(engine, container);
		}
		
		// The remaining content-style rules run only after the three presentation-style rules
		// above have failed.
		if (contentStyle == ContentStyleEnum.POPUP.value()) {
			return new PopupController(engine, container);	
		}
		
		if (contentStyle == ContentStyleEnum.TABCONTAINER.value()) {
			return new TabSheetController(engine, container);
		}	

		if (contentStyle == ContentStyleEnum.TAB.value()) {
			return new TabController(engine, container);
		}
		
		if (contentStyle == ContentStyleEnum.IFRAME.value()) {
			return new IFrameController(engine, container);
		}
		
		if (contentStyle == ContentStyleEnum.TREENODE.value()) {
			return new TreeController(engine, container);
		}			

		if (contentStyle == ContentStyleEnum.SPLIT_PANEL.value()) {
			return new SplitPanelController(engine, container);
		}
		
		if (contentStyle == ContentStyleEnum.SESSION_SELECTOR.value()) {
			return new SessionSelectorController(engine, container);
		}
		
		if (contentStyle == ContentStyleEnum.HTML_CONTENT.value()) {
			return new HTMLContainerController(engine, container);
		}
		
		// Horizontal grouping and profile details are tried last; a container matching nothing
		// returns null.
		if(hasStyle(PresentationStyleEnum.HORIZONTAL, styles)){
			return new HorizontalGroupController(engine, container);
		}
		
		if(hasStyle(PresentationStyleEnum.PROFILE_EXPLORER_DETAILS, styles)){
			return new ProfileDetailsController(engine, container);
		}
				
		return null;
	}

	/**
	 * Looks up the constant's PresentationStyle value in the list, where contains matches by
	 * equals.
	 */
	private static boolean hasStyle(PresentationStyleEnum style, List<PresentationStyle> styles) {
		return styles.contains(style.value());
	}

}
