package unnamed;

/**
* Change the menu for this app instance. 
*
*/

public class ChangeMenuAction extends Action
{ public ChangeMenuAction()
  { super();
    // Used until setArgument supplies a menu name.
    menuName="default";
  }

	private String menuName;

	/**
	* Cached class of the argument type
	*/
	public static Class stringClass;

	public void perform( CinderellaPort port )
	{
		// The name is set and the menu loaded before saving and refreshing, so the refresh sees
		// the new menu.
		app.menuBar.setName(menuName);
		app.loadMenu(menuName);
		App.settings().setString("cinderella.menuname",menuName);
		app.menus.refresh();
	}//perform(port)
	
	/**
	* Class of the argument accepted by setArgument
	*/
	public Class getStringClass()
	{
	  return stringClass==null?(stringClass=classForName("java.lang.String")):stringClass;
	}

	/**
	* Parse the argument
	*/
	public void setArgument( Object argument )
	{	menuName=(String)argument;
	}
	
	
	/**
	* Get a customized label for this change of menus
	*/	
	public String getLabel()
	{
			return Localizer.translate("de.telnetec.actions.ChangeMenu").concat(" ").concat(Localizer.translateMenuName(menuName));
	}//getLabel

	public String describe()
	{
		return new StringBuffer().append(getClass().getName()).append("(").append(menuName).append(")").toString();
	} // describe()

	public static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}//classForName

}//ChangeMenuAction
