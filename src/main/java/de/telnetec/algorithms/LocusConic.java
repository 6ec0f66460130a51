package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * The conic through five points of a traced locus. It equals the locus when the locus is a conic;
 * the locus tool keeps it only then (Program.addElement finds the two equal).
 */
public class LocusConic extends Locus {

    // traced positions of the tracer, a fifth of a half turn apart
    public Kernel[] samples = new Kernel[] {
        new Kernel(), new Kernel(), new Kernel(), new Kernel(), new Kernel()};

    private Kernel lineA = new Kernel(), lineB = new Kernel();
    private ColorScheme pairA = new ColorScheme(), pairB = new ColorScheme();
    private Complex valueA = new Complex(), valueB = new Complex();

    public PGElement[] createElements() {
        outputs = new PGElement[] {new PGConic()};
        outputs[0].algorithm = this;
        return outputs;
    }

    /**
     * Traces the samples and fits the output to them. Nothing happens while a trace runs, since
     * the trace itself recomputes the program.
     */
    public void update() {
        if (runner.looping)
            return;
        // reset and finish frame the trace. Sample 0 is recorded at the start, and each later
        // sample follows a step of 0.2.
        reset();
        computeRecord(samples[0]);
        for (int i = 1; i < samples.length; i++)
            stepUntilDone(0.2, samples[i]);
        finish();
        fitOutput();
    }

    /**
     * The conic through samples 0 to 4: two line pairs through samples 0 to 3, combined so that
     * the sum also passes through sample 4.
     */
    public void fitOutput() {
        ColorScheme c = ((PGConic) outputs[0]).conicData;
        // Both line pairs pass through samples 0 to 3, so every combination of them does too.
        pairA.assignOuter(lineA.cross(samples[0], samples[1]), lineB.cross(samples[2], samples[3]));
        pairB.assignOuter(lineA.cross(samples[0], samples[2]), lineB.cross(samples[1], samples[3]));
        // With a = A(s4) and b = B(s4), the sum -b A + a B gives -b a + a b = 0 at sample 4.
        valueA.dot(pairA, samples[4]);
        valueB.dot(pairB, samples[4]).negate();
        // scale changes pairA and pairB in place. Both are rebuilt on the next call.
        c.assign(pairA.scale(valueB)).add(pairB.scale(valueA)).symmetrize().normalize();
    }
}
