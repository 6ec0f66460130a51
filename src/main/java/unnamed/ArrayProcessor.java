package unnamed;

/**
 * General utility to process arrays of tool items.
 */
public abstract class ArrayProcessor {

	public Log log=Log.getLogger("ArrayFactory");

	public Object caller;
	public Object procResult; // result for the entire array, e.g. a toolbar

	/**
	* Constructor. Every processor needs a caller.
	*/
	public ArrayProcessor(Object c) 
	{ caller=c;
	  procResult=null;
	}

	/**
	* process all elements of the array. The result is stored in procResult
	*/
	public Object process(ToolItem[] array) 
	{ if( array==null )
	  { array=new ToolItem[0];
	  }
	
	  // initialise the result object
	  start(array);

	
	  log.debug("procArray="+procResult);
	  int count;
	  for(count=0;count<array.length;count++)
	  { log.debug("process="+array[count]);
		processItem(array[count]);
	  }
	  
	  finish(array);
	  
	  log.debug("procArray="+procResult);
	  return procResult;
	}//process

	/**
	* will be called once before the elements are processed
	*/
	public void start(ToolItem[] array)
	{
	}

	/**
	* will be called once after all elements have been processed
	*/
	public void finish(ToolItem[] array)
	{
	}

	/**
	* will be called for a single object
	*/
	public void processItem(ToolItem o)
	{
		
	}
	
} // end processor
