package unnamed;

import java.applet.AppletContext;
import java.net.URL;

/**
 * Shows a page (help, an exported construction) in the web browser: through the page's
 * context when running as an applet, else with the command of the setting "browser".
 */
public class HelpBrowser {

	public static final Log log = Log.getLogger("HelpBrowser");

	// set by an applet
	public static AppletContext context;

	public static void open(String url) {
		try {
			// An applet opens the page in a new browser window through its context. Otherwise the
			// page goes to the "browser" setting's command as its one argument, with xdg-open as
			// the default.
			if (context != null)
				context.showDocument(new URL(url), "_blank");
			else
				Runtime.getRuntime().exec(new String[] {
						App.getInstance().getProperty("browser", "xdg-open"), url });
		} catch (Exception e) {
			// Failures are only logged; the caller gets no error.
			log.warn("cannot show " + url, e);
		}
	}
}
