/*
 * Wraps a single Content reference. Every copy method assigns that reference, so copies share the
 * same Content, and sameValue compares the references by identity. Each method casts its argument
 * to ValueHolder, so any other type throws ClassCastException.
 */
package unnamed;

import java.io.Serializable;

public class ValueHolder implements Copyable, ObjectModel, Serializable {

    public Content value;

	public void copyFrom(Copyable  o)
	{
	  value=((ValueHolder) o).value;
	}
	
	public Object clone() {
	  ValueHolder clone=new ValueHolder();
	  clone.copyFrom(this);
	  return clone;
	}	
	
	public boolean sameValue(Object  o)
	{
	  return value==((ValueHolder) o).value;
	}
	
	public void assignTo(Object  o)
	{
	  ((ValueHolder) o).copyFrom(this);
	}
	
	public void setFrom(Object  theOne)
	{
	 copyFrom((ValueHolder) theOne);
	}
	
	public ObjectModel newInstance()
	{
	  return new ValueHolder();
	}

	public Copyable copy()
	{
	  Copyable theCopy=new ValueHolder();
	  theCopy.copyFrom(this);
	  return theCopy;
	}
}
