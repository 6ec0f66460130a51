package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;

import java.util.Hashtable;

/**
 * Turns a circuit component into construction elements: the logic algorithm of its kind
 * ("Logic" + its name, e.g. LogicAnd) on the logic elements of the geometry components that drive
 * its inputs. The algorithm is built in the library's scratch construction, and finish moves it
 * and its outputs into the document. A kind without such an algorithm, or an input that no
 * element of the document (symbols) drives, gives no output.
 */
public class HardwareCompiler {

	public Hardware hardware;
	public Hashtable symbols;
	public CircuitLibrary library;
	public ElementList elements;
	public Algorithm algorithm;
	/**
	 * Empty, not null, while nothing has been compiled.
	 */
	public PGElement[] output = new PGElement[0];

	public void setHardware(Hardware h) {
		hardware = h;
	}

	public void setSymbols(Hashtable s) {
		symbols = s;
	}

	public void setLibrary(CircuitLibrary l) {
		library = l;
	}

	public void setElements(ElementList l) {
		elements = l;
	}

	/** Collects the input elements; null when an input is not driven by the document's element. */
	public void prepare() {
		// Once elements is null, the loop stops.
		for (int i = 0; elements != null && i < hardware.inputs.length; i++) {
			Pin p = hardware.inputs[i].getPort();
			// An input counts only if a geometry component drives it and symbols maps that
			// element's label back to the same object. One failing input drops the whole list.
			if (p == null || !(p.owner instanceof GeoComponent)
					|| symbols.get(((GeoComponent) p.owner).element.label) != ((GeoComponent) p.owner).element)
				elements = null;
			else
				elements.add(((GeoComponent) p.owner).element);
		}
	}

	public void compile() {
		try {
			// The class is found by name, so kind "And" loads LogicAnd. A missing class or a
			// failed creation leaves algorithm null.
			if (elements != null)
				algorithm = (Algorithm) Class.forName("de.telnetec.algorithms.Logic" + hardware.name).newInstance();
		} catch (Exception e) {
			algorithm = null;
		}
	}

	public void link() {
		if (algorithm == null)
			return;
		// The inputs are handed on in pin order, top down.
		PGElement[] in = new PGElement[elements.size()];
		elements.copyInto(in);
		// Built in the library's scratch construction; the document is only touched in finish.
		algorithm.setConstruction(library.cache);
		algorithm.setElements(in);
		algorithm.createElements();
		algorithm.update();
	}

	public void finish() {
		if (algorithm == null)
			return;
		App app = hardware.panel.document;
		// Moved into the document before attaching, so the outputs are added there.
		algorithm.setConstruction(app.construction);
		algorithm.attach();
		algorithm.complete();
		output = algorithm.getOutput();
		for (int i = 0; i < output.length; i++)
			app.addElement(output[i]);
		library.setCurrent(hardware);
	}

	public PGElement[] getOutput() {
		return output;
	}
}
