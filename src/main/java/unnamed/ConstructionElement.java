package unnamed;

/**
 * A circuit part that stands for construction elements: a click adds them to the construction
 * (CircuitPanel.addConstruction).
 */
public interface ConstructionElement {
}
