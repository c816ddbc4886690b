/*
 * Renders and handles a settings form for connecting to a studio management service over SOAP.
 * composeContainer builds the form from the state's properties. handleEvent records the chosen
 * authentication type and passes every other event to the base class, which calls checkConnection
 * or guessStudioUrl when their buttons fire. The authentication type is kept in the state because
 * it decides both which credential fields are shown and which HTTP connection class
 * checkConnection builds. guessStudioUrl adds a scheme if needed and replaces the URL's path with
 * the service path.
 */
package com.ixmevia.plugin.dev.widget.settings.dev.studio.r8;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.ds.studio.r8.IxmeviaStudioClient;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpSoapConnection;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.dev.config.AuthenticationType;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.settings.studio.AbstractStudioSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.communication.BasicHttpConnection;
import com.ixmevia.web.communication.KerberosHttpConnection;
import com.ixmevia.web.communication.NtlmHttpConnection;

/**
 * Widget to configure connection to a studio via the R8 SOAP inteface.
 * 
 */
public class Studio8SettingsWidget extends AbstractStudioSettingsWidget
{
  /**
   * Kept here as well so guessStudioUrl can build the property key prefix + ".url".
   */
  private final String prefix;
  /**
   * Connection name passed to each HTTP connection built in checkConnection.
   */
  private static final String MGMT_SRV_CONN_NAME = "management-service";

  public Studio8SettingsWidget(String prefix, String displayName)
  {
    super(prefix, displayName);
    this.prefix = prefix;
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) throws AppException
  {
    // The authentication type starts as null, which composeContainer takes to mean it has not been
    // loaded yet.
    Studio8SettingsWidgetState propertyEditorState = new Studio8SettingsWidgetState();
    return propertyEditorState;
  }

  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException
  {
    Studio8SettingsWidgetState state = (Studio8SettingsWidgetState) s;

    // save authentication type to state because changing it can change the displayed ui
    // so we always need to know is value which is not always the state of the domain field
    // if we re-load the config settings because a new event happened
    if (event.getAction().getName().equals(getPrefix() + ".authentication"))
    {
      // The new choice is read from the event rather than the properties, so the next render shows
      // the matching credential fields. An empty value keeps the previous type, and a name that is
      // no AuthenticationType constant makes valueOf throw IllegalArgumentException.
      String value = (String) event.getValue((IField) event.getAction());
      if (!StringUtil.isEmpty(value))
      {
        state.setAuthenticationType(AuthenticationType.valueOf(value));
      }
    }
    else
    {
      // All other events go to the base class, which saves updated fields and runs the check and
      // guess actions. The authentication event takes the other branch and does neither.
      super.handleEvent(context, state, event);
    }
  }

  public Container composeContainer(IWidgetContext context, IWidgetState s) throws AppException
  {
    Studio8SettingsWidgetState state = (Studio8SettingsWidgetState) s;

    //load set authentication type from properties
    String auth = state.getProperties().getProperty(getPrefix() + ".authentication");
    // Only the first render of a new state loads the saved type. Later renders keep whatever
    // handleEvent stored, and NTLM is the default when nothing is saved.
    if (state.getAuthenticationType() == null)
    {
      if (!StringUtil.isEmpty(auth))
      {
        state.setAuthenticationType(AuthenticationType.valueOf(auth));
      }
      else
      {
        state.setAuthenticationType(AuthenticationType.NTLM);
      }
    }

    Layout layout = new Layout("configStudio8");
    Container container = layout.asElement();

    String studioUrlLabel = "Url";

    String explainUrl = "The url of the management service of the studio server. Often something like: " +
        "http://HOSTNAME/ixmevia/services/studio/ManagementService.svc";

    // -- composer title
    container.addElement(new PlainText("Connection Settings").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());

    // -- explain text
    container
        .addElement(new PlainText("Configure here the settings for a connection to a studio management service.").asElement());

    // display domain field
    DomainField domainField = new DomainField(getPrefix() + ".authentication", "Authentication", true);
    domainField.addDomainValue("KERBEROS", "KERBEROS");
    domainField.addDomainValue("KERBEROS_CUSTOM", "KERBEROS Custom");
    domainField.addDomainValue("NTLM", "NTLM");
    domainField.addDomainValue("NTLM_CUSTOM", "NTLM Custom");
    domainField.addDomainValue("BASIC", "Basic");

    // Shows the type held in the state rather than the stored property, so an unsaved choice stays
    // selected.
    domainField.setAndGetValue(state.getAuthenticationType().toString());
    container.addElement(domainField.asElement());

    Field field = createField(state, "url", DataType.STRING, studioUrlLabel, explainUrl);
    field.addPresentationStyle(PresentationStyleEnum.FIELD_LONGFIELD.value());
    container.addElement(field);


    // The custom cases fall through into BASIC, so they get Domain, Username and Password. BASIC
    // gets Username and Password, and KERBEROS and NTLM get no credential fields.
    switch (state.getAuthenticationType())
    {
      case KERBEROS_CUSTOM:
      case NTLM_CUSTOM:
        container.addElement(createField(state, "domain", DataType.STRING, "Domain", null));
      case BASIC:
        container.addElement(createField(state, "username", DataType.STRING, "Username", null));
        // Rendered from an empty copy of the state so the stored password is not put into the
        // field.
        container.addElement(createField(state.createEmptyState(), "password", DataType.STRING, "Password",
            "Password not shown for security reasons. Leaving this field empty will not change the already saved password."));
        break;
    }
    // Both button methods show and then clear the pending message. The guess button is added
    // first, so a message from either action appears below it.
    addGuessUrlButton(state, container);
    addCheckConnectionButton(state, container);

    addDataSourceSettings(state, container);
    addDataSourceWarnings(container);

    return container;
  }



  @Override
  protected String checkConnection(SettingsWidgetState s) throws Exception
  {
    Studio8SettingsWidgetState state = (Studio8SettingsWidgetState) s;

    // All four values are read whatever the type. Only the custom types and BASIC use the
    // credentials, and BASIC ignores the domain.
    String url = getValue("url", state);
    String userName = getValue("username", state);
    String password = getValue("password", state);
    String domain = getValue("domain", state);

    ISoapConnection connection = null;
    // KERBEROS and NTLM pass only the URL, with no explicit credentials, while the custom types
    // and BASIC pass the entered values.
    switch (state.getAuthenticationType())
    {
      case KERBEROS:
        connection = new HttpSoapConnection(new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url));
        break;
      case NTLM:
        connection = new HttpSoapConnection(new HttpConnection(MGMT_SRV_CONN_NAME, url));
        break;
      case KERBEROS_CUSTOM:
        connection = new HttpSoapConnection(new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url, domain, userName, password));
        break;
      case NTLM_CUSTOM:
        connection = new HttpSoapConnection(new NtlmHttpConnection(MGMT_SRV_CONN_NAME, url, domain, userName, password));
        break;
      case BASIC:
        connection = new HttpSoapConnection(new BasicHttpConnection(MGMT_SRV_CONN_NAME, url, userName, password));
        break;
      default:
        // Reached for any type without a case above. Like any exception here, it is turned into a
        // failure message by the base handleEvent.
        throw new IllegalStateException("Unkown authentication type");
    }


    // Exceptions from building or calling the client propagate to the base handleEvent, which
    // reports them as a failed connection.
    IxmeviaStudioClient service = new IxmeviaStudioClient(connection);
    // make real request to management service to check if connection is okay
    return "Connection OK. Connected as: " + service.getCurrentIdentity();
  }

  @Override
  protected String guessStudioUrl(SettingsWidgetState s)
  {
    Studio8SettingsWidgetState state = (Studio8SettingsWidgetState) s;
    String url = getValue("url", state);
    // With no URL there is nothing to guess from, so the properties stay unchanged and the hint
    // becomes the message.
    if (StringUtil.isEmpty(url))
    {
      return "Enter at least the hostname in the URL field";
    }

    url = ensureHttpPrefix(url);
    url = appendPathToService(url);

    // Stores the guess under prefix + ".url" in the state's properties. The returned text becomes
    // the message shown below the buttons.
    state.getProperties().setProperty(prefix + ".url", url);
    return "Studio server URL guessed to " + url;
  }

  private static String appendPathToService(String url)
  {
    String strippedUrl = url;
    if (url.contains("services"))
    {
      strippedUrl = url.substring(0, url.lastIndexOf("services"));
    }
    // Any URL containing "services" also contains "service" and is cut again here from the
    // original url, so this result replaces the one above.
    if (url.contains("service"))
    {
      strippedUrl = url.substring(0, url.lastIndexOf("service"));
    }
    else if (url.contains("Management"))
    {
      strippedUrl = url.substring(0, url.lastIndexOf("Management"));
    }
    else if (url.contains("management"))
    {
      strippedUrl = url.substring(0, url.lastIndexOf("management"));
    }
    else if (url.contains("studio"))
    {
      strippedUrl = url.substring(0, url.lastIndexOf("studio"));
    }
    if (strippedUrl.endsWith("/"))
    {
      return strippedUrl + "Services/ManagementService.svc";
    }
    else
    {
      return strippedUrl + "/Services/ManagementService.svc";
    }
  }

  private static String ensureHttpPrefix(String url)
  {
    String result = url;
    if (!url.startsWith("http://") && !url.startsWith("https://"))
    {
      if (url.contains("://"))
      {
        result = "http" + url.substring(url.indexOf("://"));
      }
      else
      {
        result = "http://" + url;
      }
    }
    return result;
  }
}
