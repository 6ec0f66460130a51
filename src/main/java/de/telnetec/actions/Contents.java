/*
 * Opens the help contents: the root.help property is appended to the install directory when one is
 * set, turned into a URL base, and the localized contents page under that base goes to the help
 * browser.
 */
package de.telnetec.actions;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.HelpBrowser;
import unnamed.Localizer;
import unnamed.Settings;
import unnamed.WindowUtil;

public class Contents extends Action {

    public void perform(CinderellaPort view) {

        Settings settings = App.getInstance();
        String installDir = settings.getInstallDir();
        String base = settings.getProperty("root.help");

        // concat joins without a separator, so the install directory and root.help must supply the
        // slash between them.
        String dir = (installDir != null)
                ? installDir.concat(base)
                : base;
        String urlBase = WindowUtil.toUrl(dir);

        // load help contents
        String rel = Localizer.translateHelp(urlBase, "contents");
        HelpBrowser.open(rel);
    }
}
