package unnamed;

import java.util.Locale;

public class ChangeLocaleAction extends Action
{private Locale locale=Locale.getDefault();
	
	/**
	* Cached class of the argument type
	*/
	public static Class stringClass;


	public void perform( CinderellaPort port )
	{
		// The locale is switched before the labels are stored and menus rebuilt, so everything is
		// translated in the new language.
		Localizer.setLocale(locale);
		App.settings().setString("cinderella.locale", locale.toString());
		// Stores a translated text from the new locale next to the locale name.
		App.settings().setString("ensureLocale",Localizer.getString("aboutMessage"));
		app.menus.refresh();
		if (app.toolbar!=null) app.toolbar.reload();

	}//perform(port)
	
	/**
	* Class of the argument accepted by setArgument
	*/
	public Class getStringClass()
	{
	  return stringClass==null?(stringClass=classForName("java.lang.String")):stringClass;
	}
	
	
	/**
	* Methode {@link Action#setArgument setArgument( Object argument )}.
	*
	* The argument is parsed into a locale.
	*/
	public void setArgument( Object argument )
	{  locale=Localizer.localeFor((String)argument);
	}
	
	
	/**
	* Überschreibung der Methode {@link Action#getLabel()}.
	*
	* Get a customized label for this locale
	*/	
	public String getLabel()
	{
		// name in the current locale, additionally in the locale's own language if that differs
		String langname = locale.getDisplayName(Localizer.getLocale());
		String langnameloc="/".concat(locale.getDisplayName(locale));
		String name;
		// When languages differ the name also appears in its own language, so a user can find
		// their language in any locale.
		if(!Localizer.getLocale().getLanguage().equals(locale.getLanguage()))
			name=Localizer.translate("de.telnetec.actions.ChangeLocale").concat(" ").concat(langname).concat(langnameloc);
		else
			name=Localizer.translate("de.telnetec.actions.ChangeLocale").concat(" ").concat(langname);
		return name;
	}

	public String describe()
	{
		return new StringBuffer().append(getClass().getName()).append("(").append(locale.toString()).append(")").toString();
	} // describe()

  public static Class classForName(String className)
  { try
    { return Class.forName(className);
    }
    catch ( java.lang.ClassNotFoundException e )
    { throw new NoClassDefFoundError(e.getMessage());
    }
  }//classForName

}//class ChangeLocaleAction
