package unnamed;

import de.telnetec.algorithms.Locus;

/**
 * A locus of lines shown as their envelope: PlotLocus meets each traced line with its neighbour
 * and draws the meeting points.
 */
public class TangentLocus extends Locus {
}
