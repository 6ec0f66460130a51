package unnamed;

import java.awt.Image;

public class ExportBitmapAction extends Action
{ public static Log log=Log.getLogger("cinderella.export");

	private String suffix;
	
	/**
	* Cached class of the argument type
	*/
	public static Class stringClass;


	public Class getStringClass()
	{
	  return stringClass==null?(stringClass=classForName("java.lang.String")):stringClass;
	}

	public void setArgument(Object argument)
	{
		suffix=(String)argument;
	}

	public void perform(CinderellaPort port)
	{
		try
		{	if( DialogHelper.showTwoButtonDialog("exportBitmapTitle".concat(suffix),"exportBitmapMsg".concat(suffix),"OK","Cancel",0,1)==0 )
			{	Image exportImage=port.getExportImage();
				// without an image nothing is written and no success is shown
				if(exportImage==null) { log.error("could not get exportImage"); return; }
				ImageWriter.writeImage(exportImage,"test".concat(suffix));
				// shown only once the file is written; a cancel or a failed write shows nothing
				DialogHelper.showMessageDialog("File saved","The export seems to be fine. Have a look at the file. Have a nice day.");
			}
		}
		catch (Exception exc){exc.printStackTrace();}
	}//perform(port)

	public String getLabel()
	{ 
		return super.getLabel().concat(suffix);	
	}

  public static Class classForName(String className)
  { try
    { return Class.forName(className);
    }
    catch ( java.lang.ClassNotFoundException e )
    { throw new NoClassDefFoundError(e.getMessage());
    }
  }//classForName

}//ExportBitmapAction
