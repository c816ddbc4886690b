/*
 * Settings sub-widget for the in-memory case DAO. It renders two warning texts and a button whose
 * name is the action that handleEvent watches for. When that action arrives, it resets the
 * injected DAO and leaves a message in its DefaultWidgetState. The annotation name "Memory" is the
 * key under which ProcessCaseDaoSettingWidget registers it. That parent shows the message on its
 * next compose and then clears it.
 */
package com.ixmevia.plugin.dev.widget.settings.process;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaProcessCaseDaoSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.web.config.process.InMemoryCaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Widget for in memory {@link InMemoryCaseDao}.
 * 
 */
@IxmeviaProcessCaseDaoSettingsWidget(name = "Memory")
public class InMemoryCaseDaoWidget extends AbstractIxmeviaWidget {

  private final InMemoryCaseDao dao;
  private static final String DISCLAIMER_1 = "Be careful when using this implementation. This implementation does not guarantee any performance.";
  private static final String DISCLAIMER_2 = "It's content will be stored in memory, so it will be empty after reloading the configuration or restarting the server.";

  @Autowired
  public InMemoryCaseDaoWidget(InMemoryCaseDao dao) {
    this.dao = dao;
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#handleEvent(com.ixmevia.plugin.dev.widget.IWidgetContext,
   *      com.ixmevia.plugin.dev.widget.IWidgetState,
   *      com.ixmevia.plugin.dev.widget.IWidgetEvent)
   */
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {
    // The cast needs the DefaultWidgetState that initializeState returns; any other state type
    // throws ClassCastException.
    DefaultWidgetState state = (DefaultWidgetState) s;
    // Events with no action, such as plain field updates, change nothing here.
    if (event.getAction() == null)
      return;

    // This name must match the button name built in composeContainer, or clicking the button no
    // longer resets the DAO.
    if (event.getAction().getName().equals("processDaoResetDatabase")) {
      dao.reset();
      // The message stays in the state until the parent widget displays it and sets it back to
      // null.
      state.setMessage("In memory database has been cleared");
    }
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#composeContainer(com.ixmevia.plugin.dev.widget.IWidgetContext,
   *      com.ixmevia.plugin.dev.widget.IWidgetState)
   */
  public Container composeContainer(IWidgetContext context, IWidgetState state) {
    Container result = new Container("inmemorycontainer");

    result.addElement(new IconText(DISCLAIMER_1, Icon.WARNING).asElement());
    result.addElement(new IconText(DISCLAIMER_2, Icon.WARNING).asElement());
    // The button's name is the action name that handleEvent compares against.
    result.addElement(new Button("processDaoResetDatabase", new MultilingualText("Remove all data")));

    return result;
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#initializeState(com.ixmevia.plugin.dev.widget.IWidgetContext)
   */
  public IWidgetState initializeState(IWidgetContext context) {
    // A fresh state has no message, so nothing is shown until a reset happens.
    return new DefaultWidgetState();
  }

  /**
   * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#getDisplayName()
   */
  public String getDisplayName() {
    return "In memory database";
  }
}
