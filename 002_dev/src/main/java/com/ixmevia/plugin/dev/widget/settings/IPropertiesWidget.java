/*
 * Marks a widget whose settings live in a properties file and exposes that file.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;

import java.io.File;

public interface IPropertiesWidget
  extends IIxmeviaWidget
{

  public File getPropertiesFile();

}
