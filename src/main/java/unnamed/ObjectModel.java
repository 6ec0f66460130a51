package unnamed;

/**
 * An undo snapshot: it captures the state of an object and can put it back.
 */
public interface ObjectModel {
}
