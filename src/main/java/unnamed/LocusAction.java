package unnamed;

/**
 * Base of the hyperbolic locus drawable: the traced locus of PlotLocus, attached by bind.
 */
public abstract class LocusAction extends PlotLocus {
}
