/*
 * Lets the user pick a process case DAO type from a drop-down and embeds the matching sub-widget
 * below it. setApplicationContext has to run first, because it fills both the offered names and
 * the sub-widget map. initializeState then builds one sub-state per registered sub-widget.
 * handleEvent stores the chosen name in the state's properties and forwards the event to that
 * sub-widget with its own sub-state. composeContainer rebuilds the drop-down and appends the
 * chosen sub-widget's container, then shows and clears any message that sub-widget left in its
 * state.
 */
package com.ixmevia.plugin.dev.widget.settings.process;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.process.dao.IProcessCaseDao;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaConnectionSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaProcessCaseDaoSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.config.annotation.IxmeviaProcessCaseDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Offers a choice of process case DAO types and delegates to a per-type sub-widget. Sub-widgets
 * are keyed by their IxmeviaProcessCaseDaoSettingsWidget name.
 */
@IxmeviaConnectionSettingsWidget
public class ProcessCaseDaoSettingWidget extends AbstractSettingsWidget implements ApplicationContextAware {

  /**
   * The drop-down values are every key of widgets plus each non-empty name from an annotated DAO
   * bean. Being a HashSet, it has no fixed order and repeated names collapse to one.
   */
  private final Set<String> daoNames = new HashSet<String>();
  /**
   * Keyed by annotation name. A DAO shows its sub-widget only if its IxmeviaProcessCaseDao name
   * equals this key.
   */
  private final HashMap<String, IIxmeviaWidget> widgets = new HashMap<String, IIxmeviaWidget>();

  public ProcessCaseDaoSettingWidget() {
    super("process.dao");
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#handleEvent(com.ixmevia.plugin.dev.widget.IWidgetContext,
   *      com.ixmevia.plugin.dev.widget.IWidgetState,
   *      com.ixmevia.plugin.dev.widget.IWidgetEvent)
   */
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {

    ProcessCaseDaoSettingWidgetState state = (ProcessCaseDaoSettingWidgetState) s;

    // Only the first updated field named "doafield" is used; if none is present, the stored type
    // name is left as it was.
    for (IField field : event.getUpdatedFields()) {
      if (field.getName().equals("doafield")) {
        state.setTypeName((String) event.getValue(field));
        break;
      }
    }

    // With no type chosen there is no sub-widget to forward to.
    if (StringUtil.isEmpty(state.getTypeName())) {
      return;
    }

    // A name that came only from a DAO bean has no sub-widget, so the event stops here.
    IIxmeviaWidget widget = widgets.get(state.getTypeName());
    if (widget != null) {
      // The sub-state is looked up under the same name as the widget, and initializeState created
      // it for each key of widgets.
      widget.handleEvent(context, state.getState(state.getTypeName()), event);
    }
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#composeContainer(com.ixmevia.plugin.dev.widget.IWidgetContext,
   *      com.ixmevia.plugin.dev.widget.IWidgetState)
   */
  public Container composeContainer(IWidgetContext context, IWidgetState s) {

    ProcessCaseDaoSettingWidgetState state = (ProcessCaseDaoSettingWidgetState) s;

    Container container = new Container("processCaseDao");

    container.addElement(new PlainText("Process database").presentationStyle(PresentationStyleEnum.HEADER1.value())
        .asElement());

    // The field name must match the "doafield" check in handleEvent, or selections are never
    // stored.
    DomainField daoField = new DomainField("doafield", "Process case database type", true);
    for (String daoTypeName : daoNames) {
      daoField.addDomainValue(daoTypeName);
    }
    // An empty value lets the user leave the DAO type unset, which handleEvent treats as "nothing
    // to forward".
    daoField.allowEmptyValue(true);
    daoField.setAndGetValue(state.getTypeName());

    container.addElement(daoField.asElement());


    // When the type name is null or empty, or has no sub-widget, only the heading and the
    // drop-down are returned.
    IIxmeviaWidget widget = widgets.get(state.getTypeName());
    if (widget != null) {
      IWidgetState widgetState = state.getState(state.getTypeName());

      container.addElement(widget.composeContainer(context, widgetState));

      // Only a DefaultWidgetState carries a message. For example, after the in-memory reset the
      // text appears once in this compose and is cleared so the next compose does not repeat it.
      if (widgetState instanceof DefaultWidgetState) {
        DefaultWidgetState messageState = (DefaultWidgetState) widgetState;
        if (messageState.getMessage() != null) {
          container.addElement(new NotificationText(this, messageState.getMessage()).asElement());
          messageState.setMessage(null);
        }
      }
    }


    return container;
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#initializeState(com.ixmevia.plugin.dev.widget.IWidgetContext)
   */
  public IWidgetState initializeState(IWidgetContext context) {
    ProcessCaseDaoSettingWidgetState state = new ProcessCaseDaoSettingWidgetState();

    // Sub-states exist only for sub-widgets registered before this call.
    for (Map.Entry<String, IIxmeviaWidget> entry : widgets.entrySet()) {
      state.setState(entry.getKey(), entry.getValue().initializeState(context));
    }

    return state;

  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#getDisplayName()
   */
  public String getDisplayName() {
    return "Process database";
  }

  /**
   * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
   */
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    // First pass registers custom widgets. Any annotated bean that is not an IIxmeviaWidget fails
    // context setup.
    Map<String, Object> beans = applicationContext.getBeansWithAnnotation(IxmeviaProcessCaseDaoSettingsWidget.class);
    for (Object bean : beans.values()) {
      if (bean instanceof IIxmeviaWidget) {
        // The name is read from the annotation on the bean's runtime class.
        IxmeviaProcessCaseDaoSettingsWidget annotation =
            bean.getClass().getAnnotation(IxmeviaProcessCaseDaoSettingsWidget.class);
        String daoName = annotation.name();
        // If two sub-widgets share a name, the one seen later replaces the earlier one in widgets.
        widgets.put(daoName, (IIxmeviaWidget) bean);
        daoNames.add(daoName);
      } else {
        throw new IllegalStateException(
            "Classes annotated with @IxmeviaProcessCaseDaoSettingsWidget should be of the type IIxmeviaWidget");
      }
    }

    // Second pass: DAO beans add their names so that a type can be chosen even when no custom
    // sub-widget exists for it.
    beans = applicationContext.getBeansWithAnnotation(IxmeviaProcessCaseDao.class);
    for (String beanName : beans.keySet()) {
      Object bean = beans.get(beanName);
      if (bean instanceof IProcessCaseDao) {
        IxmeviaProcessCaseDao annotation =
            applicationContext.findAnnotationOnBean(beanName, IxmeviaProcessCaseDao.class);
        String daoName = annotation.name();
        // DAOs with an empty name are never offered in the drop-down.
        if (!StringUtil.isEmpty(daoName)) {
          // Only if no custom widget,
          if (!widgets.containsKey(daoName)) {
            daoNames.add(daoName);
          }
        }
      } else {
        // Throwing here aborts context setup, just as in the first pass.
        throw new IllegalStateException(
            "Classes annotated with @IxmeviaProcessCaseDao should be of the type IProcessCaseDao");
      }
    }
  }
}
