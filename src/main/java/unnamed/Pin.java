package unnamed;

/**
 * A pin of a circuit component (Hardware): an input, or an output, which drives its net and so
 * is its own port.
 */
public class Pin extends FixedPoint {

	public Hardware owner;
	public boolean output;

	public Pin(Hardware owner, boolean output) {
		this.owner = owner;
		this.output = output;
		// An output is its own port, so an input connected to it reads its level through port.
		if (output)
			port = this;
	}

	/** A pin is not selected on its own: it goes with its component. */
	public void setSelected(boolean s) {
	}

	/** An output gives its component's level; an input that of the output driving it. */
	public int getLevel() {
		if (output)
			return owner.getLevel(this);
		// An input with no port has nothing driving it and reads as level 0.
		return port == null ? 0 : port.getLevel();
	}
}
