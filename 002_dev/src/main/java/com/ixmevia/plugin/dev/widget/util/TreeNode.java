/*
 * Builds a tree-node widget as a Container whose children are always, in this order, an expand
 * button, a collapse button, a toggle-selection button and a child-nodes container, matching the
 * index constants. Styles are set on that container, and adding child nodes changes which of the
 * two buttons is read-only.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.text.MultilingualText;

import java.util.Collection;

import org.springframework.util.Assert;

public class TreeNode {

    /**
     * These indices follow the order of the addElement calls in the constructor, so reordering
     * those calls breaks them.
     */
    public static final int EXPAND_BUTTON_INDEX = 0;
    public static final int COLLAPSE_BUTTON_INDEX = 1;
    public static final int TOGGLE_SELECTION_BUTTON_INDEX = 2;
    public static final int CHILDNODES_CONTAINER_INDEX = 3;
    
    
    /**
     * getContainerNode and asElement both return this same container.
     */
    private final Container node;
    private final Container childNodes;
    private final String text;
    private final Element collapseButton;
    private final Element expandButton;

    public TreeNode(String name) {
        // The name doubles as the display text.
        this(name, name);
    }
    
    public TreeNode(String name, String text) {
    	// Only text is checked here; the name goes to Container unchecked.
    	Assert.notNull(text, "text cannot be null");
    	
    	this.text = text;
        node = new Container(name);
        node.setContentStyle(ContentStyleEnum.TREENODE.value());
        node.setDisplayText(new MultilingualText(text));
        // Both buttons start read-only, so a fresh node offers neither expand nor collapse.
        this.expandButton = node.addElement(new Button("expand", new MultilingualText("+")));
        this.expandButton.setReadonly(true);
        this.collapseButton = node.addElement(new Button("collapse", new MultilingualText("-")));
        this.collapseButton.setReadonly(true);
        node.addElement(new Button("toggleSelection", new MultilingualText("ToggleSelection")));
        this.childNodes = new Container("childNodes");
        node.addElement(childNodes);
    }

    public String getText() {
        return text;
    }
    
    public String getName() {
    	return node.getName();
    }

    /**
     * Gets the tree node's underlying container-node provided access to the
     * internal structure of the tree-node.<br/>
     * <b>NOTE!</b> Changes made to the structure must comply to the general
     * code-samples, e.g. the child-Elements of a TreeNode must be
     * TreeNode-instances. This method must be used with care.
     */
    public Container getContainerNode() {
        return node;
    }

    /**
     * Hiding only adds a style; nothing in this class removes it again.
     */
    public void dontShow() {
        node.addPresentationStyle(PresentationStyleEnum.ELEMENT_HIDDEN.value());
    }

    public TreeNode addPresentationStyle(PresentationStyle style) {
        node.addPresentationStyle(style);
        return this;
    }

    /**
     * Sets the style: "ELEMENT_SELECTED"
     * 
     * @return this
     */
    public TreeNode setSelected() {
        return addPresentationStyle(PresentationStyleEnum.ELEMENT_SELECTED
                .value());
    }

    public TreeNode canHaveChildren() {
        // A later add sets expand read-only again.
        this.expandButton.setReadonly(false);
        return this;
    }

    /**
     * The parameter shadows the field node, so only childNodes receives the child; for example,
     * canHaveChildren then add leaves expand read-only and collapse editable.
     */
    public TreeNode add(TreeNode node) {
        childNodes.addElement(node.asElement());
        this.collapseButton.setReadonly(false);
        this.expandButton.setReadonly(true);
        return this;
    }

    public TreeNode addAll(Collection<TreeNode> nodes) {
        // An empty collection leaves both button states unchanged.
        for (TreeNode node : nodes)
            this.add(node);
        return this;
    }

    public Container asElement() {
        return node;
    }

}
