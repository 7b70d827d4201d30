/*
 * Converts a container tree into a matching JDOM element tree by recursion and prints it as
 * pretty-formatted XML. Each node becomes an element named after getName, carrying all its
 * attributes. A node contributes either its text value or its children, never both.
 */
package br.com.elnoza.conector.pdc.xml.data.output;

import br.com.elnoza.conector.pdc.xml.data.DataContainer;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DataContainerOutputter
{
  public String toXml(IDataContainer dc)
  {
    Element eRoot = toElement(dc);
    Document document = new Document(eRoot);

    XMLOutputter outputter = new XMLOutputter();
    outputter.setFormat(Format.getPrettyFormat());

    return outputter.outputString(document);
  }

  private Element toElement(IDataContainer dc)
  {
    Element element = new Element(dc.getName());

    List lChildren = dc.getChildren();
    // A node with children has its own value dropped from the output. Only leaves emit text.
    if (lChildren.size() == 0)
    {
      element.setText(dc.getValue());
    }
    else
    {
      Iterator itChildren = lChildren.iterator();
      while (itChildren.hasNext()) {
        // Any exception while converting a child, including the cast when the child is not a
        // DataContainer, becomes a <value>ERROR CONVERSION</value> element, so the rest of the
        // tree is still printed.
        DataContainer dcChild = (DataContainer)itChildren.next();
        try {
          element.addContent(toElement(dcChild));
        } catch (Exception ex) {
          Element eChild = new Element("value");
          eChild.addContent("ERROR CONVERSION");
          element.addContent(eChild);
        }

      }

    }

    Iterator itAttr = dc.getAttributeIterator();
    String attr = null;
    while (itAttr.hasNext()) {
      attr = (String)itAttr.next();
      // Attribute order in the output follows the container's HashMap iteration order.
      element.setAttribute(attr, dc.getAttribute(attr));
    }

    return element;
  }
}
