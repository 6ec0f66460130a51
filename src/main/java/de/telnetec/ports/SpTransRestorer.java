package de.telnetec.ports;

import unnamed.ObjectModel;
import unnamed.PortTransform;
import unnamed.Refreshable;

public class SpTransRestorer implements ObjectModel, Refreshable {

	private PortTransform matrix =
		new PortTransform();
	private int sliderValue;
	private SphericalPort port;

	public SpTransRestorer() {

	}

	public SpTransRestorer(SphericalPort p) {
		capture(p);
	}

	/**
	 * get a copy of the current state.
	 */
	public void capture(Object o) {
		SphericalPort p = (SphericalPort) o;

		port = p;

		matrix.copyFrom(p.matrix);
		// Only the slider value is kept; SphericalPort derives scale and inverseScale from it in
		// its slider observer.
		sliderValue = p.scaleSlider.getValue();
	}

	/**
	 * fill p with our new state.
	 */
	public void restore(Object o) {
		SphericalPort p = (SphericalPort) o;
		p.matrix.copyFrom(matrix);
		p.scaleSlider.setValue(sliderValue);
	}

	/**
	 * returns true when the state of p is equivalent to
	 * the one stored in this SpTransRestorer.
	 */
	public boolean matchesState(Object o) {
		SphericalPort p = (SphericalPort) o;

		return p.matrix.sameAs(matrix)
			&&
			p.scaleSlider.getValue() == sliderValue;

	}

	public ObjectModel copy() {
		// The copy holds no port, so capture must run before refresh, which uses port.
		return new SpTransRestorer();
	}

	// implement Refreshable:
    public boolean refresh() { 
    	port.recalculate();
		port.repaint();
		return true;
	}
	
}
