package de.telnetec.actions;

import java.io.File;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.Loader;

public class Load extends Action {

    public void perform(CinderellaPort view) {

        // Only choice 1 loads a file; any other value does nothing.
        int ret = Loader.choose("load", app);
        App kernel = app;

        switch (ret) {
        case 0:
            break;

        case 1:
            File file = Loader.chooseFile();
            if (file != null) {
                if (app.hints != null) {
                    app.hints.reset();
                }
                // The load is wrapped in begin/end on this window's interaction, even when it goes
                // into a new window.
                app.interaction.begin();

                if (App.getSettings().getBoolean(
                        "cinderella.loadOpensWindow", false)) {
                     // With the setting on, the file goes to a freshly shown window instead of
                     // this one.
                     kernel = App.newWindow();
                    kernel.show();
                }

                Loader.load(kernel, (Object) file);

                app.interaction.end();
            }
            break;
        }
    }
}
