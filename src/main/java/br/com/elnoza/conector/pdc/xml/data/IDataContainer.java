/*
 * Contract for a tree node with an element name, a text value, string attributes, children looked
 * up by element name, and a parent link. It also covers lookups of descendants by their "name"
 * attribute, register lookups optionally narrowed by "idx", and an in-place sort. Collections are
 * raw List and Iterator, so callers cast elements to IDataContainer.
 */
package br.com.elnoza.conector.pdc.xml.data;

import br.com.elnoza.conector.exception.ChildNotFoundException;

import java.util.Iterator;
import java.util.List;

public interface IDataContainer
{
  public abstract String getName();

  public abstract void setValue(String value);

  public abstract String getValue();

  public abstract void addChild(IDataContainer child);

  public abstract IDataContainer getChild(String name)
    throws ChildNotFoundException;

  public abstract IDataContainer getDataContainerByName(String name);

  public abstract IDataContainer getRegisterByName(String name)
    throws ChildNotFoundException;

  public abstract IDataContainer getRegisterByName(String name, String idx)
    throws ChildNotFoundException;

  public abstract void sort();

  public abstract List getChildren();

  public abstract List getChildren(String name);

  public abstract void deleteChild(String name);

  public abstract void clearChildren();

  public abstract IDataContainer getParent();

  public abstract void setParent(IDataContainer parent);

  public abstract void setAttribute(String key, String value);

  public abstract String getAttribute(String key);

  public abstract Iterator getAttributeIterator();
}
