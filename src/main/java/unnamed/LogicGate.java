package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

/**
 * A gate of two logic elements (buttons or other gates): update reads their states into inputA
 * and inputB and sets the state of the output logic element.
 */
public abstract class LogicGate extends Algorithm {

	public boolean inputA, inputB;
	public PGLogic output;

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGLogic();
		// Kept with its own type so subclasses can set the result without a cast.
		output = (PGLogic) outputs[0];
		outputs[0].algorithm = this;
		return outputs;
	}

	public void readInputs() {
		// Both inputs must be logic elements: inputs[0] is read as A and inputs[1] as B.
		inputA = ((PGLogic) inputs[0]).state.value;
		inputB = ((PGLogic) inputs[1]).state.value;
	}
}
