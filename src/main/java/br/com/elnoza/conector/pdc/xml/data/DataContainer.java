/*
 * Models a tree of named nodes, each holding a text value, string attributes and children grouped
 * into lists keyed by child element name. addChild links each child back to its parent.
 * getDataContainerByName and getRegisterByName search depth-first through the "name" attribute.
 * sort walks "register" and "data" nodes in the order of their "idx" attribute and numbers the
 * "field" leaves it reaches with a running "absIdx" attribute. The children map is created lazily,
 * so every reader treats it being null as having no children, and toString renders the subtree as
 * XML through DataContainerFactory.
 */
package br.com.elnoza.conector.pdc.xml.data;

import br.com.elnoza.conector.exception.ChildNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataContainer
  implements IDataContainer
{
  private static Logger log = Logger.getLogger(DataContainer.class);
  private String name;
  private String value;
  /**
   * Keys are child names and values are lists in insertion order. It stays null until the first
   * addChild and is reset to null by clearChildren.
   */
  private Map children;
  /**
   * setAttribute turns a null value into "", so getAttribute returns null only for a key that was
   * never set.
   */
  private Map attributes;
  private IDataContainer parent;

  public DataContainer(String nameArg)
  {
    this.name = nameArg;
    attributes = new HashMap();
  }

  public void setName(String nameArg)
  {
    name = nameArg;
  }

  public String getName()
  {
    return name;
  }

  public void setValue(String valueArg)
  {
    value = valueArg;
  }

  public String getValue()
  {
    return value;
  }

  public void addChild(IDataContainer child)
  {
    if (children == null) {
      children = new HashMap();
    }
    String childName = child.getName();
    // Children with the same name share one list, so adding two "field" children gives a single
    // key "field" mapped to a two-element list.
    List lChildren = (List)children.get(childName);
    if (lChildren == null) {
      lChildren = new ArrayList(1);
    }
    lChildren.add(child);
    children.put(childName, lChildren);
    // The parent link is set on every add, so a child added to two containers keeps only the last
    // one as its parent.
    child.setParent(this);
  }

  public IDataContainer getChild(String nameArg)
    throws ChildNotFoundException
  {
    DataContainer child = null;
    if (children == null)
      child = null;
    else {
      // With no list under the name, lChildren is null and get(0) throws. The catch turns that, or
      // a child that is not a DataContainer, into ChildNotFoundException. Only the first child
      // with the name is returned.
      List lChildren = (List)children.get(nameArg);
      try {
        child = (DataContainer)lChildren.get(0);
      } catch (Exception ex) {
        child = null;
      }
    }
    if (child == null) {
      throw new ChildNotFoundException(nameArg);
    }
    return child;
  }

  public List getChildren(String nameArg)
  {
    List result = null;
    if (children == null) {
      result = new ArrayList(1);
    } else {
      // The stored list itself is returned, so a caller that changes it changes this container. An
      // unknown name gets a fresh empty list, never null.
      result = (List)children.get(nameArg);
      if (result == null) {
        result = new ArrayList(1);
      }
    }
    return result;
  }

  public List getChildren()
  {
    // Groups follow HashMap key order, which is not fixed, while each group keeps its insertion
    // order.
    ArrayList result = new ArrayList();
    if (children != null) {
      Iterator itChildren = children.values().iterator();
      while (itChildren.hasNext()) {
        List lChildren = (List)itChildren.next();
        result.addAll(lChildren);
      }
    }
    return result;
  }

  public Set getChildrenNames() {
    Set result = new HashSet();
    if (this.children != null) {
      Iterator it = this.children.keySet().iterator();
      while (it.hasNext())
        result.add(it.next());
    }
    return result;
  }

  public void deleteChild(String nameArg)
  {
    // Removes every child with that name at once. The removed children keep their parent link.
    if (children != null)
      children.remove(nameArg);
  }

  public void clearChildren()
  {
    children = null;
  }

  public IDataContainer getDataContainerByName(String nameArg)
  {
    IDataContainer dc = null;
    boolean isThis = false;

    // nameArg must be non-null. A node without a "name" attribute never matches, because
    // equals(null) is false.
    isThis = nameArg.equals(getAttribute("name"));

    if (isThis) {
      dc = this;
    } else {
      Iterator iter = getChildren().iterator();
      IDataContainer element = null;
      // Pre-order search: each child is tested, then its whole subtree, before the next sibling.
      // The first match wins and null means no match.
      while ((dc == null) && (iter.hasNext())) {
        element = (IDataContainer)iter.next();
        isThis = nameArg.equals(element.getAttribute("name"));
        if (isThis)
          dc = element;
        else {
          dc = element.getDataContainerByName(nameArg);
        }
      }
    }
    return dc;
  }

  public IDataContainer getRegisterByName(String nameArg)
    throws ChildNotFoundException
  {
    IDataContainer dc = null;

    // This node matches itself only when the searched name is the literal "register" and its own
    // name attribute is "register" too.
    if ((nameArg.equals("register")) && 
      (nameArg.equals(getAttribute("name"))))
      dc = this;
    else {
      // Only children whose element name is "register" are examined and descended into. Other
      // children and their subtrees are skipped.
      Iterator iter = getChildren("register").iterator();
      IDataContainer element = null;
      while ((dc == null) && (iter.hasNext())) {
        element = (IDataContainer)iter.next();

        if (nameArg.equals(element.getAttribute("name")))
          dc = element;
        else {
          dc = element.getRegisterByName(nameArg);
        }
      }
    }
    return dc;
  }

  public IDataContainer getRegisterByName(String nameArg, String idx)
    throws ChildNotFoundException
  {
    IDataContainer dc = null;

    if ((nameArg.equals("register")) && 
      (nameArg.equals(getAttribute("name"))) && 
      (idx.equals(getAttribute("idx"))))
      dc = this;
    else {
      Iterator iter = getChildren("register").iterator();
      IDataContainer element = null;
      while ((dc == null) && (iter.hasNext())) {
        element = (IDataContainer)iter.next();

        // A child with no "occurs" attribute is only searched below, never returned. Example:
        // name="x", idx="2", occurs="3" matches ("x","2"), but with occurs="1" or "" the search
        // goes on inside that child instead.
        String atrOccurs = element.getAttribute("occurs");
        if (atrOccurs != null)
        {
          if ((nameArg.equals(element.getAttribute("name"))) && 
            (idx.equals(element.getAttribute("idx"))) && 
            (!atrOccurs.equals("1")) && (!atrOccurs.equals(""))) {
            dc = element;
          } else
            dc = element.getRegisterByName(nameArg, idx);
        }
        else {
          dc = element.getRegisterByName(nameArg, idx);
        }
      }
    }
    return dc;
  }

  /**
   * Returns the next free absolute index. Example: a data node with field idx 1, field idx 2 and
   * register idx 3, where the register holds a field idx 1, gets absIdx 1, 2, 3 on those fields
   * and returns 4.
   */
  protected int sort(IDataContainer data, int lastIndex)
    throws ChildNotFoundException
  {
    int current = lastIndex;
    IDataContainer dc = null;

    if ((data.getName().equals("register")) || (data.getName().equals("data")))
    {
      IDataContainer element = null;

      Iterator iter = null;
      int numChildren = 0;

      numChildren = data.getChildren().size();
      // For each i from 1 to the total child count, all children are rescanned for idx equal to i.
      // Children whose idx is missing, non-numeric or greater than the count are skipped. When two
      // children share an idx, only the first in getChildren order is visited.
      for (int i = 1; i <= numChildren; i++) {
        iter = data.getChildren().iterator();
        dc = null;
        boolean found = false;
        while ((!found) && (iter.hasNext())) {
          element = (IDataContainer)iter.next();

          // The comparison is on strings, so idx "01" never matches 1.
          if (("" + i).equals(element.getAttribute("idx"))) {
            dc = element;
            found = true;
          }
        }
        if (dc != null)
          current = sort(dc, current);
      }
    }
    else if (data.getName().equals("field")) {
      // Any earlier absIdx is overwritten, so calling sort again renumbers the fields.
      data.setAttribute("absIdx", "" + current);
      current++;
    }

    return current;
  }

  public void sort() {
    try {
      // Numbering starts at 1. Only "register", "data" and "field" nodes take part.
      sort(this, 1);
    } catch (ChildNotFoundException e) {
      // Errors are logged and not rethrown, so a failed sort leaves the numbering partly applied.
      log.error("Erro ordenando DataContainer", e);
    }
  }

  public String toString() {
    return DataContainerFactory.toXml(this);
  }

  public IDataContainer getParent() {
    return this.parent;
  }

  public void setParent(IDataContainer parentArg) {
    this.parent = parentArg;
  }

  public void setAttribute(String key, String valueArg) {
    if (valueArg == null)
      attributes.put(key, "");
    else
      attributes.put(key, valueArg);
  }

  public String getAttribute(String key) {
    return (String)attributes.get(key);
  }

  public Iterator getAttributeIterator() {
    // The iterator runs over the live attribute key set, in HashMap order.
    return attributes.keySet().iterator();
  }
}
