package unnamed;

/**
 * One changed style object: live is the object in use, snapshot a copy of its state before the
 * change.
 */
public class AppearanceChange {
    public ObjectModel snapshot;
    public ObjectModel live;

    /**
     * Arguments in order: the copy taken before the change, then the object in use.
     */
    public AppearanceChange(ObjectModel snapshot, ObjectModel live) {
        this.snapshot = snapshot;
        this.live = live;
    }
}
