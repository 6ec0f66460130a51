package de.telnetec.actions;

import java.io.File;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.ProgramFiles;

/**
 * Exports the construction as a web page that starts this applet with the document's views
 * (ProgramFiles.exportHtml). The page names the construction file by its title, so it goes next
 * to that file.
 */
public class ExportHtml extends Action {

	public void perform(CinderellaPort view) {
		// Nothing is exported when no file is chosen (null).
		File file = ProgramFiles.chooseSaveFile(app, ".html");
		if (file != null)
			ProgramFiles.exportHtml(app, file);
	}
}
