package unnamed;

/**
* Class to build a toolbar from an array of toolitems (toolcontrollers and actions)
*
* The toolbar is created by the start method; every item is then added to it, and
* separator markers insert separators and spacers.
*
*/

public class ToolbarArrayBuilder extends ArrayProcessor
{ /**
	* Identifier of the toolbar to create.
	*/
	private String name;
	
	/**
	* Toolbar where all items are inserted
	*/
	public ToolbarTarget target;

	/**
	* Set while a separator marker is pending
	*/
	public boolean pendingSeparator;
	
/**
 * Constructor for ToolbarArrayBuilder.
 */
public ToolbarArrayBuilder(Object caller, String ident) 
{	super(caller);
	name=ident;
}

public void start(ToolItem [] array)
{   target=UiConstants.createToolbar(name);
	procResult=target;
}

public void finish(ToolItem [] array)
{
}


public void processItem(ToolItem o) 
{ log.debug(o);
  // A null item or "|" marker toggles a pending flag: two in a row insert a separator line, a
  // single one becomes a spacer before the next real item.
  if ( ( o==null ) || (o.equals("|")) )
	{ if(pendingSeparator)
	  { target.addSeparator();
		pendingSeparator=false;
	  }
	  else
	  { pendingSeparator=true;
	  }
	}
	else
	{ if(pendingSeparator)
	  { target.addSpacer();
		pendingSeparator=false;
	  }
	
	  // "-" adds a separator directly, independent of the pending flag.
	  if( o.equals("-") )
	  { target.addSeparator();
	  }		
	  else if( o instanceof ToolController )
	  { target.addItem( o.getToolComponent() );
	  }
	  else if ( o instanceof Action )
	  { target.addItem( o.getActionComponent() );
	  }
	}
}


} // end ToolbarArrayBuilder
