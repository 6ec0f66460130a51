/*
 * Resets the spherical view's matrix, view and bounds, and wraps the change in an undoable edit.
 * Its restorer is built before matrix.reset runs. The edit is recorded with the app after the view
 * already changed.
 */
package de.telnetec.actions;

import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.AppearanceChange;
import unnamed.UndoableEdit;

public class ResetSpherical extends Action {

    public void perform(CinderellaPort view) {
        SpTransRestorer restorer =
                new SpTransRestorer((SphericalPort)view);
        UndoableEdit command = new UndoableEdit("SpReset", restorer);
        command.add(new AppearanceChange(restorer, restorer));
        ((SphericalPort) view).matrix.reset();

        view.resetView();
        view.resetBounds();
        view.repaint();
        
        app.addEdit(command);

    }
}
