package unnamed;

/**
 * A circuit component that has been turned into construction elements: its document, and the
 * compiler that made them (CircuitPanel.convertSelected).
 */
public class CompiledComponent extends Hardware implements ConstructionElement {

	public App document;
	public HardwareCompiler compiler;

	public CompiledComponent(String name, int in, int out) {
		super(name, in, out);
	}

	/**
	 * The copy keeps only the name and pin counts; document and compiler are left null.
	 */
	protected Hardware copy() {
		return new CompiledComponent(name, inputs.length, outputs.length);
	}
}
