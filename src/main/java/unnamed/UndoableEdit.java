package unnamed;

/**
 * A named undo step made of AppearanceChanges; owner redraws after the step is undone or redone.
 */
public class UndoableEdit extends UndoHistory {
    public String name;
    public Refreshable owner;

    public UndoableEdit(String name, Refreshable owner) {
        this.name = name;
        this.owner = owner;
    }

    /**
     * Changes keep the order they are added in, and merge compares them in that order.
     */
    public void add(AppearanceChange change) {
        edits.addElement(change);
    }

    /**
     * A later edit of the same kind on the same objects adds nothing: the snapshots kept here
     * are older, so they stay the state to return to.
     */
    public boolean merge(UndoableEdit e) {
        // Edits merge only with an equal name, the same owner object and, position by position,
        // the same live objects. For example, two "Fetch" edits on one view merge, so undo goes
        // back to the state before the first.
        if (!name.equals(e.name) || owner != e.owner || edits.size() != e.edits.size())
            return false;
        for (int i = 0; i < edits.size(); i++)
            if (((AppearanceChange) edits.elementAt(i)).live != ((AppearanceChange) e.edits.elementAt(i)).live)
                return false;
        return true;
    }
}
