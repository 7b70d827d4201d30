/*
 * Static helper that renders an IDataContainer tree as pretty-printed XML through a new
 * DataContainerOutputter each call.
 */
package br.com.elnoza.conector.pdc.xml.data;

import br.com.elnoza.conector.pdc.xml.data.output.DataContainerOutputter;

public final class DataContainerFactory
{
  private DataContainerFactory()
  {
  }

  public static String toXml(IDataContainer dc)
  {
    DataContainerOutputter outputter = new DataContainerOutputter();
    return outputter.toXml(dc);
  }
}
