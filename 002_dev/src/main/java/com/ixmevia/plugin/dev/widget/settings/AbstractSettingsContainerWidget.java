/*
 * Hosts settings widgets under a selector and ties them to one properties file in the Ixmevia home
 * folder. The constructor first copies that file into the home folder from a resource if it is
 * missing, and then opens it through a PropertiesManager. composeContainer adds to the selector's
 * content panel the file path, a Save button and any pending message. handleEvent lets the
 * selector act first and then, on "save", writes the state's Properties and stores a message that
 * the next compose shows once and clears.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.io.ResourceException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.interactions.framework.resource.DefaultResourceManager;
import com.ixmevia.plugin.dev.util.PropertiesManager;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelector;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelectorState;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Settings page that shows its child settings widgets through a WidgetSelector. It keeps their
 * shared properties in one file inside the Ixmevia home folder.
 */
public abstract class AbstractSettingsContainerWidget
  extends WidgetSelector 
  implements IPropertiesWidget
{
  private static final Logger LOG = LoggerFactory.getLogger(AbstractSettingsContainerWidget.class);

  private final PropertiesManager propertiesManager;
  
  /**
   * Defaults to true; when false, composeContainer shows neither the path nor the Save button, and
   * handleEvent never writes the file.
   */
  private boolean incluceSaveButton = true;
  
  protected AbstractSettingsContainerWidget( String name, String displayName
                                           , String propertiesFileName, String defaultResource
                                           )
  {
    super(name, displayName);
    Assert.notNull(propertiesFileName, "Properties file name is mandatory");
    // Runs before the manager is built on the same path, so a file copied in by this call is
    // already there. A failed copy is only logged, so construction continues either way.
    acquirePropertiesFileInIxmeviaHomeFolder(propertiesFileName, defaultResource);
    propertiesManager = new PropertiesManager(new File(SystemProperties.getIxmeviaHomeFolder(), propertiesFileName));    
  }


  protected void setIncludeSaveButton(boolean incluceSaveButton)
  {
    this.incluceSaveButton = incluceSaveButton;
  }


  @Override
  public Container composeContainer(IWidgetContext context, IWidgetState state)
    throws AppException
  {
    SettingsContainerWidgetState configurationWidgetState = getState(state);
    Container settings = super.composeContainer(context, state);
    // Assumes the selector's container holds the content panel as a Container at index 1; a
    // different layout would fail here with an index or cast exception.
    Container content = (Container) settings.getElements()[1];
    content.setContentStyle(ContentStyleEnum.PANEL.value());

    if (incluceSaveButton) 
    {
      content.addElement(new PlainText("Configuration file: " + this.propertiesManager.getPropertiesFile().getAbsolutePath()).asElement());
      content.addElement(new Button("save", new MultilingualText("Save")));
    }
    
    // The message is cleared right after it is added, so a notice such as "Settings saved to: ..."
    // appears on the next render only.
    if (configurationWidgetState.getMessage() != null)
    {
      content.addElement(new NotificationText(this, configurationWidgetState.getMessage()).asElement());
      configurationWidgetState.setMessage(null);
    }

    return settings;
  }

  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event)
    throws AppException
  {
    SettingsContainerWidgetState state = (SettingsContainerWidgetState) s;
    // The selector handles the event first. Saving happens only on the "save" action and only when
    // a home directory exists; otherwise the file is left as it is. A page without its own Save
    // button leaves saving to its container.
    super.handleEvent(context, state, event);

    if (incluceSaveButton && event.getAction().getName().equals("save") && SystemProperties.hasHomeDirectory())
    {
      SettingsContainerWidgetState configurationWidgetState = getState(state);
      savePropertiesFile(configurationWidgetState);
    }
  }

  /**
   * Writes whatever Properties the state currently holds. The confirmation message is set only
   * after save returns, so a save that throws leaves no message.
   */
  public void savePropertiesFile(SettingsContainerWidgetState state)
  {
    Properties p = state.getProperties();
    propertiesManager.save(p);
    state.setMessage("Settings saved to: " + this.propertiesManager.getPropertiesFile().getAbsolutePath());
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context)
    throws AppException
  {
    // Wraps the selector's own state, so the selector still sees its child states while this page
    // gains the Properties and the message.
    WidgetSelectorState state = (WidgetSelectorState) super.initializeState(context);
    return new SettingsContainerWidgetState(state);
  }

  @Override
  public File getPropertiesFile()
  {
    return this.propertiesManager.getPropertiesFile();
  }
  
  private SettingsContainerWidgetState getState(IWidgetState state)
  {
    return (SettingsContainerWidgetState) state;
  }

  /**
   * Returns true only when the file was missing and the copy finished. It returns false when the
   * file already exists or when any step fails; a failure is logged, not thrown. The resource is
   * looked up by the file name first, and by defaultResource only if that lookup throws a
   * ResourceException. With a null default, the exception goes to the outer catch.
   */
  public static boolean acquirePropertiesFileInIxmeviaHomeFolder(String propertiesFileName, String defaultResource) 
  {
    File propertyFileInHomeFolder = new File(SystemProperties.getIxmeviaHomeFolder(), propertiesFileName);
    if (propertyFileInHomeFolder.exists()) 
    {
      return false;
    }
   
    FileOutputStream fileOutputStream = null;
    try 
    {
      DefaultResourceManager resourceManager = new DefaultResourceManager();
      IResource resource = null;
      try
      {
        resource  = resourceManager.getResource(propertiesFileName);
      }
      catch( ResourceException e) 
      {
        if (defaultResource == null) 
        {
          throw e;
        }
        else
        {
          resource  = resourceManager.getResource(defaultResource);
        }
      }
      
      // The output file is created only after a resource was found, so a failed lookup does not
      // create an empty file in the home folder.
      fileOutputStream = new FileOutputStream(propertyFileInHomeFolder);
      try (InputStream resourceStream = resource.asInputStream())
      {
        flow(resourceStream, fileOutputStream, new byte[1024]);
      }
      LOG.info(propertiesFileName + " was not found in home folder, creating in home folder.");
      return true;
    } 
    catch (Exception e) 
    {
      LOG.error("Could not copy " + propertiesFileName + " from classpath to home folder", e);
    } 
    finally 
    {
      // Closes the output on success and on failure alike; an error while closing is ignored so
      // that it cannot replace the result.
      if (fileOutputStream != null) 
      {
        try 
        {
          fileOutputStream.close();
        } 
        catch (Exception e) 
        {
        }
      }
    }
    
    return false;
  }
    
  
  /**
   * Copies until read returns -1. For a 2500-byte resource and this 1024-byte buffer, it writes
   * 1024, then 1024, then 452 bytes.
   */
  private static void flow(final InputStream is, final OutputStream os, final byte[] buf) throws IOException
  {
    int numRead;
    while ((numRead = is.read(buf)) >= 0)
    {
      os.write(buf, 0, numRead);
    }
  }



}
