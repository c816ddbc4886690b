package com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.controller.vaadin.VaadinWidgetEngine;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.TargetDetails;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.event.dd.acceptcriteria.SourceIsTarget;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.DragAndDropWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a custom implementation of how a Group children is being displayed for the Development Dashboard. 
 * The Dashboard Widgets should be rearrangeable by the user via drag and drop and the sequence should be persistently 
 * stored for each user. 
 *
 * The principle of this implementation is that every wrapped children is wrapped in a Drag'n'drop wrapper. This wrapped children 
 * component is itself accepting every kind of drag operation. Drag operations are initiated only by moving the whole wrapper. 
 *
 */
public class ReorderableDashboardContainerController extends AbstractContentController
{
    private final CssLayout layout;
    private final ReorderLayoutDropHandler dropHandler;
    /**
     * Maps each child controller to its wrapper so that removal, replacement and drag-mode changes
     * can find the component that sits in the layout.
     */
    private final Map<IController, WrappedComponent> wrappedComponents = new HashMap<IController, WrappedComponent>();
    private DragAndDropWrapper.DragStartMode dragMode;
    
    public ReorderableDashboardContainerController(IVaadinEngine engine, IContainer element)
    {
        super(engine, element);        

        layout = new HorizontalCssLayout();

        // Drag mode comes from the container's "dragEnabled" property; the whole layout is wrapped
        // so the container itself is the component shown.
        dragMode = getDragMode(element);
        dropHandler = new ReorderLayoutDropHandler(layout);

        DragAndDropWrapper pane = new DragAndDropWrapper(layout);
        super.setComponent(pane);
    }


    @Override
    protected void addChild(IController controller)
    {
        WrappedComponent wrapper = wrap(controller);
        layout.addComponent(wrapper);
    }

    private WrappedComponent wrap(IController controller)
    {
        // Only WidgetController children of Container elements get size styles. A missing "width"
        // or "height" means 1, and a non-integer value throws NumberFormatException. For example,
        // width "2" gives the style "aq-widget-width-2".
        if (controller.getElement() instanceof Container) {
            Container container = (Container) controller.getElement();
            if (controller instanceof WidgetController) {
                WidgetController widgetController = (WidgetController) controller;

                if (container.getProperty("width") != null) {
                    int width = Integer.parseInt(container.getProperty("width").toString());
                    widgetController.setWidth(width);        
                } else {
                    widgetController.setWidth(1);
                }

                if (container.getProperty("height") != null) {
                    int height = Integer.parseInt(container.getProperty("height").toString());
                    widgetController.setHeight(height);        
                } else {
                    widgetController.setHeight(1);
                }
            }
        }

        // The wrapper takes the current drag mode, so children added after an update already use
        // the new mode.
        WrappedComponent wrapper = new WrappedComponent(controller, dropHandler, dragMode);
        wrappedComponents.put(controller, wrapper);
        return wrapper;
    }

    protected void addChild(IController controller, int index)
    {
        WrappedComponent wrapper = wrap(controller);
        layout.addComponent(wrapper, index);
    }
    
    @Override
    public void update(IElement element)
    {
        // Re-reads "dragEnabled" and pushes it to every existing wrapper, so toggling dragging
        // needs no rebuild of the children.
        super.update(element);
        Container container = (Container) element;
        dragMode = getDragMode(container);
        for(WrappedComponent component : wrappedComponents.values()){
            component.setDragStartMode(dragMode);
        }
    }


    /**
     * Absent, or any value that Boolean.parseBoolean does not read as true, gives NONE. True gives
     * WRAPPER, which drags the whole wrapped widget.
     */
    private DragAndDropWrapper.DragStartMode getDragMode(IContainer container)
    {
        DragAndDropWrapper.DragStartMode dragMode;
        Object property = container.getProperty("dragEnabled");
        if(property == null){
            dragMode = DragAndDropWrapper.DragStartMode.NONE;
        }else{
            boolean dragEnabled = Boolean.parseBoolean(container.getProperty("dragEnabled").toString()); 
            if(dragEnabled){
                dragMode = DragAndDropWrapper.DragStartMode.WRAPPER;
            }else{
                dragMode = DragAndDropWrapper.DragStartMode.NONE;
            }
        }
        return dragMode;
    }


    protected void removeAllChildren()
    {
        layout.removeAllComponents();
        wrappedComponents.clear();
    }

    protected void removeChild(IController controller)
    {
        layout.removeComponent(wrappedComponents.remove(controller));
    }

    protected void replaceChild(IController originalController, IController newController)
    {
        // The new child gets the current drag mode and takes the original's place in the layout.
        WrappedComponent wrapper = new WrappedComponent(newController, dropHandler, dragMode);
        WrappedComponent original = wrappedComponents.remove(originalController);
        wrappedComponents.put(newController, wrapper);
        layout.replaceComponent(original, wrapper);
    }

    public AbstractLayout getChildrenLayout()
    {
        return layout;
    }

    /**
     * This is the custom component that is a drag'n'drop wrapper and can accept these wrapped 
     * components in turn.
     *
     */
    private static class WrappedComponent extends DragAndDropWrapper
    {
        private static final long serialVersionUID = 1L;
        
        private final DropHandler dropHandler;

        public WrappedComponent(IController controller, DropHandler dropHandler, DragAndDropWrapper.DragStartMode dragMode)
        {
            // The wrapper is sized to its child, and the controller is stored as its data so the
            // drop handler can get back from a layout component to its controller and element
            // name.
            super(controller.getComponent());
            setSizeUndefined();
            setData(controller);
            
            this.dropHandler = dropHandler;
            setDragStartMode(dragMode);
        }

        /**
         * Every wrapper returns the same handler, so each widget is a drop target for the others.
         */
        public DropHandler getDropHandler()
        {
            return dropHandler;
        }

        public IController getController()
        {
            return (IController) getData();
        }
    }

    /**
     * This drop-handler handles the case that a WrappedComponent is received via drag'n'drop. 
     * Depending on where it is dropped onto another Dashboard WidgetController component, this drop handler manipulates 
     * the widget layout in accordance.
     *
     */
    private class ReorderLayoutDropHandler implements DropHandler
    {
        private static final long serialVersionUID = 1L;

        private final CssLayout layout;

        public ReorderLayoutDropHandler(CssLayout layout)
        {
            this.layout = layout;
        }

        public AcceptCriterion getAcceptCriterion()
        {
            // A widget cannot be dropped onto itself.
            return new Not(SourceIsTarget.get());
        }


        /**
         * The loop walks to the target and counts the components before it and the target itself,
         * skipping the source. CENTER puts the source at the target's old position, LEFT puts it
         * just before the target, and any other location just after it. With A,B,C,D, dropping D
         * on the left of B gives index 2, then 1, which yields A,D,B,C.
         */
        public void drop(DragAndDropEvent dropEvent)
        {
            Transferable transferable = dropEvent.getTransferable();
            Component sourceComponent = transferable.getSourceComponent();
            if (sourceComponent instanceof WrappedComponent) 
            {
                TargetDetails dropTargetData = dropEvent.getTargetDetails();
                DropTarget target = dropTargetData.getTarget();

                //find the original position of the source component and the target component 
                boolean sourceWasAfterTarget = true;
                int index = 0;
                Iterator<Component> componentIterator = layout.getComponentIterator();
                Component next = null;
                while (next != target && componentIterator.hasNext())
                {
                    next = componentIterator.next();

                    if (next == sourceComponent)
                    {
                        sourceWasAfterTarget = false;
                    } else {
                        index++;
                    }
                }
                
                // The target is not in this layout, or the layout is empty, so the order stays
                // unchanged.
                if (next == null || next != target)
                {
                    //target not found in the layout
                    return;
                }
                
                //add the target component horizontally left or right depending on the location. 
                if (dropTargetData.getData("horizontalLocation").equals(HorizontalDropLocation.CENTER.toString()))
                {
                    //if the source component was behind the target, the index needs to be adjusted, as the 
                    //old component will be removed from the layout before the new component is added 
                    if (sourceWasAfterTarget)
                    {
                        index = index - 1;
                    }
                } else if (dropTargetData.getData("horizontalLocation").equals(HorizontalDropLocation.LEFT.toString())) {
                    //add the new component to the left of the target
                    
                    if (--index < 0)
                    {
                        index = 0;
                    }
                }
                
                // The source is removed before it is re-added, which is why the index leaves the
                // source out of its count.
                layout.removeComponent(sourceComponent);
                layout.addComponent(sourceComponent, index);

                // The order is persisted after every successful drop.
                saveOrderInCookie();
                
                
            }
        }

        /**
         * Stores the element names of the widgets in layout order. The cast holds because this
         * layout only ever receives WrappedComponents. Nothing is saved unless the engine is a
         * VaadinWidgetEngine.
         */
        private void saveOrderInCookie()
        {
            //save the current widget order in the user settings
            Iterator<Component> iterator = layout.getComponentIterator();
            List<String> widgetNames = new ArrayList<String>();
            while (iterator.hasNext())
            {
                WrappedComponent component = (WrappedComponent) iterator.next();
                widgetNames.add(component.getController().getElement().getName());
            }
                        
            if (getEngine() instanceof VaadinWidgetEngine)
            {
                // The key is per container, e.g. a container named "dashboard" is stored under
                // "ordering_dashboard".
                String name = "ordering_" + getElement().getName(); 
                VaadinWidgetEngine widgetEngine = (VaadinWidgetEngine) getEngine();
                widgetEngine.getUserSettings().setValue(name, widgetNames);
            }
        }
    }
}
