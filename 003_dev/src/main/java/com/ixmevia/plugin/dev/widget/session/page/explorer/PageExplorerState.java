/*
 * Holds the page explorer's state between calls: the selected element, the model of the element
 * whose properties are listed (read and written through getTrigger and setTrigger), and the last
 * search text entered.
 */
package com.ixmevia.plugin.dev.widget.session.page.explorer;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.plugin.dev.widget.IWidgetState;

public class PageExplorerState implements IWidgetState {
	private static final long	serialVersionUID	= 1L;
	private IElement				selectedNode;
	private ElementModel		model;
	private String				searchValue;

	public IElement getSelectedNode() {
		return selectedNode;
	}

	public void setSelectedNode(IElement selectedNode) {
		this.selectedNode = selectedNode;
	}

	public ElementModel getTrigger() {
		return model;
	}

	public void setTrigger(ElementModel model) {
		this.model = model;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	public String getSearchValue() {
		return searchValue;
	}

}
