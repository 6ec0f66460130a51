package de.telnetec.actions;

import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.ViewCommand;

public class ResetSpherical extends Action {

    public void perform(CinderellaPort view) {
        // The restorer keeps the transform before reset, so undo can bring it back.
        SpTransRestorer restorer =
                new SpTransRestorer((SphericalPort)view);
        ViewCommand command =
                new ViewCommand(restorer, restorer, view, view, "SpReset");
        ((SphericalPort) view).transform.reset();

        view.resetView();
        view.resetBounds();
        view.repaint();
        
        // The command is recorded after the reset was already applied.
        app.execute(command);

    }
}
