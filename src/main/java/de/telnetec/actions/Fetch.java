package de.telnetec.actions;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.AppearanceChange;
import unnamed.UndoableEdit;

public class Fetch extends Action {

    public void perform(CinderellaPort view) {

            // The restorer is made before fetch so the command can undo to the old transform.
            EucTransRestorer restorer =
                    new EucTransRestorer((EuclideanPort)view);
            UndoableEdit command = new UndoableEdit("Fetch", restorer);
            command.add(new AppearanceChange(restorer, restorer));

            ((EuclideanPort)view).fetch ();
            view.resetView();
            view.repaint();

            // Recorded after the view already changed, so addEdit adds it to history rather than
            // applying it.
            app.addEdit(command);
    }
}
