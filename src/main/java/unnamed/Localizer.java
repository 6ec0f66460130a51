/*
 * Looks up UI strings in the "Messages" resource bundle for the current locale. The bundle is
 * loaded on the first lookup and again after any locale change, since both setters clear it. Each
 * translate variant adds a key suffix and supplies a fallback, and a missing key returns that
 * fallback instead of throwing.
 */
package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Localizer {

    public static final Log log =Log.getLogger("Intl");
    
    public static Locale locale=Locale.getDefault();
    
    /**
     * Null means the bundle is not loaded; the next lookup loads it.
     */
    private static ResourceBundle bundle;
    
    public static String translate(String s) {
	return translateWithDefault(s,s);
    }
    
    public static String getString(String s) {
	return translate(s);
    }
    
    public static String translateMessage(String s) {
	return translateWithDefault(s+".message","Message for "+s);
    }
    
    public static String translateName(String s) {
	return translateWithDefault(s+".name",s);
    }
    
    /**
     * The fallback is the name followed by the translated "genericMenu" string, which itself falls
     * back to " menu".
     */
    public static String translateMenuName(String s) {
	return translateWithDefault(s+".name",s.concat(translateWithDefault("genericMenu"," menu")));
    }
    
    /**
     * urlBase is prefixed to both the translated text and the fallback.
     */
    public static String translateHelp(String urlBase, String s) {
	return urlBase.concat(translateWithDefault(s+".help","Help for "+s));
    }
    
    public static String translateMenu(String s) {
	return translateWithDefault(s+".menu","Menu name of "+s);
    }
    
    public static String translateTooltip(String s) {
	return translateWithDefault(s+".tooltip","");
    }
    
    /**
     * Returns null when no icon key exists.
     */
    public static String translateIcon(String s) {
	return translateWithDefault(s+".icon",null);
    }
    
    /**
     * If loading fails, the error is logged and def returned; the bundle stays null, so the next
     * call tries again. A null key makes getString throw NullPointerException, which is also
     * answered with def.
     */
    public static String translateWithDefault(String s, String def) {
	if (bundle==null) {
	    try {
		bundle=ResourceBundle.getBundle("Messages",locale);
	    } catch (Exception exc) {
		log.error("when loading Messages",exc);
		return def;
	    }
	}
	try {
	    String s2=bundle.getString(s);
	    if (log.isDebugEnabled()) log.debug(s+" is "+s2);
	    return s2;
	} catch (java.util.MissingResourceException exc) {
	    return def;
	} catch (NullPointerException exc) {
	    log.warn("no messages",exc);
	    return def;
	}
    }
    
    public static void setLocale(Locale loc) { 
    	locale=loc; 
    	bundle=null;
    }
    
    public static void setLocaleByName(String s) { 
    	locale=parseLocale(s);
    	bundle=null;
    }
    
    /** The locale a name such as "de_CH" gives (ChangeLocaleAction's argument). */
    public static Locale localeFor(String s) {
    	return parseLocale(s);
    }
    
    public static Locale getLocale() { 
    	return locale; 
    }
    
    /**
     * "de_CH" gives de with country CH, an empty string gives en with no country, and tokens after
     * the second are ignored.
     */
    public static Locale parseLocale(String k) {
    	String lang="en";
    	String country="";
        StringTokenizer st=new StringTokenizer(k,"_");
        if (st.hasMoreTokens()) {
            lang=st.nextToken();
        }
        if (st.hasMoreTokens()) {
            country=st.nextToken();
        }
        Locale mlocale=new Locale(lang,country);
        return mlocale;
    }
    
    /**
     * False when the translation of that key starts with "Zirkel", true otherwise, including when
     * the key is untranslated.
     */
    public final static boolean isCompassStandard() {
    	return !Localizer.translate("de.telnetec.algorithms.Compass").startsWith("Zirkel");
    }
}
