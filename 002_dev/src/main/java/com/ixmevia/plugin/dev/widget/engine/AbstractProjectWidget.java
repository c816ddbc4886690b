/*
 * Base for widgets that let the user pick a project. The project is chosen either from a tree
 * built by addProjectNameFieldTree, whose leaves are named "SELECT_" plus the project name, or
 * from a drop-down built by addProjectNameField; handleEvent reads either kind of input back into
 * the AbstractProjectState. Both builders take the engine's project names sorted and fall back to
 * the first one when the state has no valid selection. A false displayField turns both builders
 * into no-ops.
 */
package com.ixmevia.plugin.dev.widget.engine;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.config.IxmeviaDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractProjectWidget extends AbstractIxmeviaWidget {
    private final boolean displayField;

    protected AbstractProjectWidget(final boolean displayField) {
        this.displayField = displayField;
    }

    public void handleEvent(IWidgetContext context, AbstractProjectState state, IWidgetEvent event) throws AppException {
        // Tree leaves are named "SELECT_" + project name, so dropping the seven-character prefix
        // recovers the name, e.g. "SELECT_abc-web" gives "abc-web". A changed "projectName" field
        // read afterwards overrides the tree choice.
        if (event.getAction().getParent().getName().startsWith("SELECT_")) {
            state.setProject(new ProjectReference(event.getAction().getParent().getName().substring(7)));
        }
        IField[] updatedFields = event.getUpdatedFields();

        for (IField key : updatedFields) {
            Object value = event.getValue(key);

            if ("projectName".equals(key.getName())) {
                state.setProject(new ProjectReference((String) value));
            }
        }
    }

    protected void addProjectNameFieldTree(Container container, IWidgetContext context, AbstractProjectState state,
            PresentationStyle presentationStyle, List<IxmeviaDataSource> dataSources) {
        if (!displayField) {
            return;
        }

        // Maps each non-null data source by prefix so that prefix nodes can be captioned with its
        // description; when two share a prefix, the later one wins.
        Map<String, IxmeviaDataSource> dataSourcesByPrefix = new HashMap<>();
        for (IxmeviaDataSource ds : dataSources) {
            if (ds != null) {
                dataSourcesByPrefix.put(ds.getPrefix(), ds);
            }
        }

        // The root is marked not shown and holds one node per prefix, each holding projects or
        // repository nodes.
        TreeNode root = new TreeNode("Projects");
        root.dontShow();

        root.addPresentationStyle(PresentationStyleEnum.TREE_SELECT_PROJECT.value());

        List<String> appNames = context.getEngine().getProjectNames();
        Collections.sort(appNames);

        Map<String, TreeNode> prefixNodes = new HashMap<>();
        // Repository nodes per prefix node: level 2 and level 3 subfolder representations. One level 1 may contain
        // several level 2's all containing level 3's.

        Map<TreeNode, Map<String, TreeNode>> repoNodesForPrefix = new HashMap<>();

        boolean existingProject = false;
        for (String appName : appNames) {
            if (state.getProject() != null && appName.equals(state.getProject().getProjectName())) {
                existingProject = true;
            }

            // Names are split on "-": "abc-web" puts leaf "web" under prefix "abc", "abc-repo-web"
            // puts it under repository node "repo" inside "abc", and any other part count falls to
            // the last branch.
            String[] data = appName.split("\\-");
            String prefix = data[0];

            TreeNode prefixNode; // level 1
            if (prefixNodes.containsKey(prefix)) {
                prefixNode = prefixNodes.get(prefix);
            } else {
                String caption;
                if (dataSourcesByPrefix.containsKey(prefix)) {
                    IxmeviaDataSource ixmeviaDataSource = dataSourcesByPrefix.get(prefix);
                    caption = ixmeviaDataSource.getDescription();
                } else {
                    caption = prefix;
                }

                prefixNode = new TreeNode(prefix, caption);
                prefixNodes.put(prefix, prefixNode);
                prefixNode.addPresentationStyle(PresentationStyleEnum.ELEMENT_ICON.value());
                root.add(prefixNode);
            }

            TreeNode projectNode;
            if (data.length == 2) { // prefix-project
                String project = data[1];
                projectNode = new TreeNode("SELECT_" + appName, project);
                prefixNode.add(projectNode);
            } else if (data.length == 3) { // Projects in a subfolder
                // Repository nodes are kept per prefix node, so the same repository name under two
                // prefixes gives two separate nodes.
                if (!repoNodesForPrefix.containsKey(prefixNode)) {
                    repoNodesForPrefix.put(prefixNode, new HashMap<String, TreeNode>());
                }

                String repo = data[1];
                String project = data[2];

                Map<String, TreeNode> repoNodes = repoNodesForPrefix.get(prefixNode);

                TreeNode repoNode;

                if (repoNodes.containsKey(repo)) {
                    repoNode = repoNodes.get(repo);
                } else {
                    repoNode = new TreeNode(repo);
                    repoNodes.put(repo, repoNode);
                    prefixNode.add(repoNode);
                }

                projectNode = new TreeNode("SELECT_" + appName, project);
                repoNode.add(projectNode);
            } else {
                // For one part, or four or more, the caption is everything after the first "-",
                // e.g. "a-b-c-d" shows "b-c-d"; a name with no "-" shows whole, since indexOf
                // returns -1.
                projectNode = new TreeNode("SELECT_" + appName, appName.substring(appName.indexOf("-") + 1));
                prefixNode.add(projectNode);
            }

            // With no project or an empty name in the state, the name being visited, which is the
            // first sorted name, is selected, so the first project becomes the default.
            if (state.getProject() == null || StringUtil.isEmpty(state.getProject().getProjectName())) {
                if (state.getProject() == null) {
                    state.setProject(new ProjectReference(appName));
                } else {
                    state.getProject().setProjectName(appName);
                }
                existingProject = true;
            }

            if (appName.equals(state.getProject().getProjectName())) {
                projectNode.setSelected();
            }
        }
        // A stored name that no longer appears in the engine's list is replaced by the first
        // sorted name; an empty list leaves the state unchanged.
        if (!existingProject && !appNames.isEmpty()) {
            state.getProject().setProjectName(appNames.get(0));
        }

        // Caption and tree are wrapped together in one layout added to the caller's container.
        Container layout = new Layout("selectProject").undefinedSize().asElement();

        Element caption = new PlainText("Project").asElement();
        caption.addPresentationStyle(PresentationStyle.valueOf("aq-question"));
        layout.addElement(caption);

        layout.addElement(root.asElement());
        container.addElement(layout);
    }

    protected Element addProjectNameField(Container container, IWidgetContext context, AbstractProjectState state,
            PresentationStyle presentationStyle) {
        if (!displayField) {
            return null;
        }

        // Offers every project name, sorted, with the first as the default.
        DomainField field = new DomainField("projectName", "Project", true);

        List<String> appNames = context.getEngine().getProjectNames();
        Collections.sort(appNames);

        for (String appName : appNames) {
            field.addDomainValue(appName);
        }

        if (appNames.size() > 0) {
            field.setDefaultValue(appNames.get(0));
        }

        field.setPresentationStyle(presentationStyle);
        // The field's resolved value is stored back, so a state without a name ends up with
        // whatever the field settles on.
        String value = field.setAndGetValue(state.getProject().getProjectName());
        state.getProject().setProjectName(value);

        Element fieldElement = field.asElement();
        container.addElement(fieldElement);

        return fieldElement;
    }
}
