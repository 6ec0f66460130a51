/*
 * Loads a program file after the save-before-close check. A result of 1 lets the user choose a
 * file, resets the hints and reads the file between interaction begin and end. The file goes into
 * a new window's kernel when loadOpensWindow is set, otherwise into the current app; any other
 * result does nothing.
 */
package de.telnetec.actions;

import java.io.File;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.ProgramFiles;

public class Load extends Action {

    public void perform(CinderellaPort view) {

        int ret = ProgramFiles.confirmSaveBeforeClose("load", app);
        App kernel = app;

        switch (ret) {
        case 0:
            break;

        case 1:
            File file = ProgramFiles.chooseLoadFile();
            if (file != null) {
                if (app.hints != null) {
                    app.hints.reset();
                }
                app.interaction.begin();

                if (App.getInstance().getBoolean(
                        "cinderella.loadOpensWindow", false)) {
                     kernel = App.newWindow();
                    kernel.show();
                }

                ProgramFiles.readProgram(kernel, file);

                app.interaction.end();
            }
            break;
        }
    }
}
