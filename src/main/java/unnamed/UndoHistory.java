package unnamed;

import java.util.Vector;

/**
 * Edits in the order they were done. An edit is itself a history of the changes it is made of.
 */
public class UndoHistory {
    public Vector edits = new Vector();

    /**
     * null when the history is empty
     */
    public UndoHistory lastEdit() {
        // Every element must be an UndoHistory for this cast to hold.
        return edits.isEmpty() ? null : (UndoHistory) edits.lastElement();
    }

    /**
     * Takes e into this edit and returns true, or returns false if e is a new step; a plain
     * history takes none.
     */
    public boolean merge(UndoableEdit e) {
        // Without an override, every edit becomes a step of its own.
        return false;
    }
}
