package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

/**
 * The line through two points of a traced locus; the locus tool keeps it when the locus is this
 * line.
 */
public class LocusFlat extends LocusConic {

    public PGElement[] createElements() {
        outputs = new PGElement[] {new PGLine()};
        outputs[0].algorithm = this;
        return outputs;
    }

    /**
     * Only samples 0 and 2 span the line. The other traced samples are not used.
     */
    public void fitOutput() {
        ((PGLine) outputs[0]).vector.cross(samples[0], samples[2]).normalize();
    }
}
