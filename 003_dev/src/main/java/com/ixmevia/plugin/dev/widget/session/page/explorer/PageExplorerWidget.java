/*
 * Shows the active session's current page as a tree of elements next to a property table for one
 * chosen element. Both composeContainer and handleEvent build a fresh ElementModel of the current
 * page. Each tree node stores a key string for its element under "selectedKey": the runtime key,
 * or the name when a child has none. On a click, handleEvent reads that key from the action's
 * parent, finds the matching model and keeps it in PageExplorerState. A "search" event only stores
 * the search text, which later marks matching tree nodes and table rows with the highlight style.
 */
package com.ixmevia.plugin.dev.widget.session.page.explorer;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IFieldValidation;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.AbstractValue;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.ConversionUtil;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class PageExplorerWidget extends AbstractIxmeviaWidget {
	/**
	 * Property under which each tree node's container stores its element key; handleEvent reads it
	 * back from the action's parent to learn which element was clicked.
	 */
	private static final String	PROPERTY_SELECTED_KEY	= "selectedKey";
	private String				description;

	public PageExplorerWidget(String description)
	{
		this.description = description;
		super.getSettings().setWidth(4);
		super.getSettings().setHeight(4);
	}

	public Container composeContainer(IWidgetContext context, IWidgetState widgetState)
	{
		PageExplorerState state = (PageExplorerState) widgetState;

		// main container
		Container container = new Layout("pageExplorer").asElement();

		// description text
		Container descriptionContainer = new Container("pageExplorerDescription");
		descriptionContainer.setPresentationStyle(PresentationStyleEnum.WIDGET_DESCRIPTION.value());
		descriptionContainer.setDisplayText(new MultilingualText(description));
		container.addElement(descriptionContainer);


		// container containing left and right part of the page
		// explorer
		Container main = new Container("explorer");
		main.setContentStyle(ContentStyleEnum.SPLIT_PANEL.value());
		main.addPresentationStyle(PresentationStyleEnum.HORIZONTAL.value());

		// add model of the current page
		ElementModel pageModel = new ElementModel(context.getActiveSession().getCurrentPage());

		// add the index for the page (containter and the table Field as headline
		// index
		// add a search field

		// first add the index field!, add the tree, search is inside the Layout
		Container index = new Layout("index").margin(false, true, false, false).asElement();

		// search field
		Field searchField = new Field("search", DataType.STRING, false, null, null);
		searchField.addPresentationStyle(PresentationStyleEnum.PAGE_EXPLORER_SEARCH_FIELD.value());
		index.addElement(searchField);

		// add the tree
		TreeNode rootNode = new TreeNode(pageModel.getElement().getName(), createCaption(pageModel));
		// The root node is keyed by the page's runtime key string, which findModel checks first,
		// so the page itself can be selected.
		String keyString = pageModel.getElement().getRuntimeKey().getKeyString();
		rootNode.getContainerNode().setProperty(PROPERTY_SELECTED_KEY, keyString);
		// Recursively adds a node for each child model under the root and applies search
		// highlighting along the way.
		addNode(pageModel, rootNode, state);
		index.addElement(rootNode.asElement());


		main.addElement(index);
		
		//add table           
		Container explorer = new Layout("details").margin(true, true, true, true).fullHeight().fullWidth().asElement();
        main.addElement(explorer); 		
		
		// empty property table on the beginning        
        ElementModel currentElement = state.getTrigger();
		 // Until a node has been clicked the state holds no model, and the details side stays
		 // empty.
		 if(currentElement != null){

			 // String.valueOf shows a null element name as the text "null" in the header.
			 final Element h1 = new PlainText(String.valueOf(currentElement.getElement().getName())).presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement();		        	
			 
			 explorer.addElement(h1);
        
	         Table table = createTable(context, currentElement, state);
	         table.addPresentationStyle(PresentationStyleEnum.TABLE_NEW.value());
	         
	         explorer.addElement(table);
		 }               
		
		container.addElement(main);

		return container;
	}


	public String getDisplayName() {
		return "Page Explorer";
	}

	public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event)
	{
		PageExplorerState state = (PageExplorerState) widgetState;

		// the search field updates the search value
		if (event.getAction().getName().equals("search")) {
			// The action is the search field itself, so its value is read through it; the text
			// takes effect at the next composition and the selection is kept.
			state.setSearchValue((String) event.getValue((IField) event.getAction()));
			return;
		}

		// get the current page and search the model for the key
		ElementModel pageModel = new ElementModel(context.getActiveSession().getCurrentPage());

		final IElement action = event.getAction();
		// Yields null when the parent has no such property; findModel then returns null and the
		// previous selection stays.
		String selected = (String) action.getParent().getProperty(PROPERTY_SELECTED_KEY);

		// The model is rebuilt from the current page, so the stored model always comes from a
		// fresh reading of the page's elements.
		ElementModel current = findModel(pageModel, selected);
		if (current != null) {
			state.setTrigger(current); // table is build on base of the current element
		}
	}

	public IWidgetState initializeState(IWidgetContext context)
	{
		return new PageExplorerState();
	}

	private void addNode(ElementModel model, TreeNode node, PageExplorerState state)
	{
		// check the main element
		String searchValue = StringUtil.normalize(state.getSearchValue());
		// Checks the model passed in; checkHighlight returns at once when there is no search text.
		checkHighlight(model, node, searchValue);
		for (ElementModel child : model.getChildren()) {
			TreeNode subNode = new TreeNode(child.getElement().getName(), createCaption(child));
			// A child without a runtime key is keyed by its name, the same fallback findModel uses
			// when matching children.
			String keyString = "";
			if (child.getElement().getRuntimeKey() != null) {
				keyString = child.getElement().getRuntimeKey().getKeyString();
			} else {
				keyString = child.getElement().getName();
			}
			subNode.getContainerNode().setProperty(PROPERTY_SELECTED_KEY, keyString);

			// check if highlight is necessary
			if (!StringUtil.isEmpty(state.getSearchValue()) && searchValue.length() > 1) {
				checkHighlight(child, subNode, searchValue);
			}
			// The subtree is completed before the node is attached to its parent.
			addNode(child, subNode, state);
			node.add(subNode);
		}
	}

	// highlight the node if the element name or a property matches the search value
	private void checkHighlight(ElementModel model, TreeNode subNode, String searchValue)
	{
		if (StringUtil.isEmpty(searchValue)) {
			return;
		}

		if (model != null) {
			if (model.getElement() != null && model.getElement().getName() != null) {
				// A node matches when its normalized name contains the search text or any property
				// value does. The properties, read through reflection, are consulted only when the
				// name does not match.
				if (StringUtil.normalize(model.getElement().getName()).contains(searchValue)
						|| containsSearchValue(model, searchValue)) {

					subNode.addPresentationStyle(PresentationStyleEnum.ELEMENT_HIGLIGHT.value());
				}
			}
		}
	}

	private boolean containsSearchValue(ElementModel model, String searchValue)
	{
		if (StringUtil.isEmpty(searchValue)) {
			return false;
		}

		// getElementProperties invokes the element's getters on its first call, so a search can
		// cause reflection on every node in the tree.
		SortedMap<String, List<Object>> methodMap = model.getElementProperties();
		Iterator<List<Object>> listsIterator = methodMap.values().iterator();
		while (listsIterator.hasNext()) {

			Iterator<Object> rowValues = listsIterator.next().iterator();
			while (rowValues.hasNext()) {
				Object rowValue = rowValues.next();
				if (rowValue == null) continue;

				// A value whose normalized form is null is skipped rather than compared.
				if (StringUtil.normalize(rowValue.toString()) != null
						&& StringUtil.normalize(rowValue.toString()).contains(searchValue)) {
					return true;
				}
			}
		}

		return false;
	}

	private String createCaption(ElementModel child)
	{
		// For example, an element named "search" of class Field gets the caption "search (Field)".
		return child.getElement().getName() + " (" + child.getElement().getClass().getSimpleName() + ")";
	}

	// create a table with the key/values
	private Table createTable(IWidgetContext context, ElementModel currentElement, PageExplorerState state)
	{
		Table table;	
		
		// The properties come from a sorted map, so the rows appear in alphabetical order of
		// property name.
		Map<String, List<Object>> methodMap = currentElement.getElementProperties();

		// Start a new table - setting the headers for the table
		table = new Table(new TableHeader(new String[] { "Property", "Value" }));
		table.addPresentationStyle(PresentationStyleEnum.FULL_HEIGHT.value());		 
		
		// add the table
		Object[] rowValues = new Object[2];
		Set<String> rowKeys = methodMap.keySet();

		for (String key : rowKeys) {
			rowValues[0] = key;
			List<Object> rawRowValue = methodMap.get(key);
			// Each property value may expand into several lines; multilingual texts give one line
			// for each project language.
			List<String> rowStringValues = rowObjectsToStrings(rawRowValue, context.getActiveSession().getProjectDetails().getLanguages());
			TextItem textItem = stringsToTextItem(rowStringValues);

			// check if highlight is necessary
			if (!StringUtil.isEmpty(state.getSearchValue())) {
				boolean highlight = false;
				for (String rowText : rowStringValues) {
					if (rowText.toLowerCase().contains(state.getSearchValue().toLowerCase())) {
						highlight = true;
						break;
					}
				}
				if (highlight) {
					textItem.addPresentationStyle(PresentationStyleEnum.ELEMENT_HIGLIGHT.value());
				}
			}
			rowValues[1] = textItem;
			TableRow tableRow = new TableRow(key, rowValues, null);
			table.addRow(tableRow);
		}
		return table;		
	}


	//find model for a used selected key - returns the model
	private ElementModel findModel(ElementModel model, String selectedElementKey)
	{
		// A click whose node carries no key matches nothing.
		if (selectedElementKey == null) {
			return null;
		}

		// check current
		if (model.getElement().getRuntimeKey() != null
				&& selectedElementKey.equals(model.getElement().getRuntimeKey().getKeyString())) {
			return model;
		}

		// then check children
		for (ElementModel child : model.getChildren()) {
			// check the child...
			if ((child.getElement().getRuntimeKey() != null && selectedElementKey.equals(child.getElement().getRuntimeKey()
					.getKeyString()))
					||
					(child.getElement().getRuntimeKey() == null && selectedElementKey.equals(child.getElement().getName()))) {
				return child;
			}

			// check the children of the element itself- additional call
			final ElementModel findModel = findModel(child, selectedElementKey);
			if (findModel != null) {
				return findModel;
			}
		}

		// not found
		return null;
	}

	//converting objects to the strings - depends on the objects (type)
	private List <String> rowObjectsToStrings(List<Object> objects, List<ILanguage> languages){
		List<String> returnValue = new ArrayList<String>();
		for(Object o : objects){
			List<String> txtObjects = parseObjectToStrings(o, languages);
			for(String txt : txtObjects){
				returnValue.add(txt);
			}
		}
		return returnValue;
	}

	//converts strings to the TextItem
	private TextItem stringsToTextItem(List <String> textStrings){
		TextItem item = new TextItem("textItem");
		for(String s : textStrings){
			// Each string becomes its own line through the added newline, and all lines are stored
			// under ConversionUtil.DEFAULT_LANGUAGE.
			item.addNode(new TextNode(s+"\n"), ConversionUtil.DEFAULT_LANGUAGE);
		}
		return item;

	}

	/**
	 * Parses single row objects to a array of strings. Depends on the type of
	 * the row objects. All the types of strings are supported there. Additional
	 * types can handledhere.
	 */
	@SuppressWarnings("deprecation")
	private List<String> parseObjectToStrings(Object object, List<ILanguage> env)
	{
		String txt = "";

		List<String> returnValue = new ArrayList<String>();

		// Gives one line for each project language, as "<language name>: <text in that language>".
		if (object instanceof IMultilingualText) {
			IMultilingualText text = (IMultilingualText) object;
			for (int i = 0; i < env.size(); i++) {
				returnValue.add(env.get(i).getName() + ": " + text.getValue(env.get(i).getCode()));
			}

		} else if (object instanceof IFieldValidation) {
			// Lists type, blocking and essential, then each parameter as
			// "parameter.<name>=<value>", then one "message.<code>=" line for each language, left
			// empty after "=" when there is no message.
			IFieldValidation validation = (IFieldValidation) object;
			String[] parameters = validation.getParameterNames();

			returnValue.add("type=" + validation.getTypeName());
			returnValue.add("blocking=" + validation.isBlocking());
			returnValue.add("essential=" + validation.isEssential());

			for (int i = 0; i < parameters.length; i++) {
				returnValue.add("parameter." + parameters[i] + "=" + validation.getParameterValue(parameters[i]));
			}
			IMultilingualText message = validation.getMessage();

			for (int i = 0; i < env.size(); i++) {
				if (message != null) {
					returnValue.add("message." + env.get(i).getCode() + "=" + message.getValue(env.get(i).getCode()));
				} else {
					returnValue.add("message." + env.get(i).getCode() + "=");
				}

			}
		} else if (object instanceof AbstractValue) {
			AbstractValue value = (AbstractValue) object;
			// An unknown value is shown as "Unknown" instead of its string form.
			if (value.isUnknown()) {
				txt = "Unknown";
			} else {
				txt = value.stringValue();
			}
			returnValue.add(txt);

			// ADD here additional object types
		} else {
			// Any other type falls back to its toString text.
			returnValue.add(object.toString());
		}

		return returnValue;
	}
}
