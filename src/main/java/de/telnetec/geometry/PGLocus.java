/*
 * A traced locus that stores its curve as 50 sample kernels and uses them to test incidence.
 * computeSamples runs the Locus algorithm once with the construction's tracing flag set, then
 * clears the dirty flag so later calls reuse the samples. isOnLocus checks each sample against a
 * conic, a dualized conic or a flat within a fixed tolerance. Drafting-point count and literal
 * rendering are exposed as properties, and save registers controls for them. Each control triggers
 * either a plain redraw or an algorithm update followed by a redraw.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;

import java.awt.Color;

import unnamed.App;
import unnamed.BehaviorRegistry;
import unnamed.ColorScheme;
import unnamed.GeometricElement;
import unnamed.IntSlider;
import unnamed.Kernel;
import unnamed.PropertyKey;
import unnamed.ToggleParam;
import unnamed.UpdateCallback;

public class PGLocus
    extends GeometricElement
{
    private static String typeName = "PGLocus";

    /**
     * The first 50 slots hold the samples; computeSamples and isOnLocus read and write only
     * indices 0 to 49.
     */
    public int sampleCount = 0;
    /** The zoom of the view the locus was traced in (CinderellaPort.zoomLevel). */
    public double zoomLevel = 1.0;

    public Kernel samples[] = new Kernel[55];

    private Kernel pointI = new Kernel(new Complex(1.0, 0.0),
                                       new Complex(0.0, 1.0),
                                       new Complex(0.0, 0.0));

    private Kernel pointMinusI = new Kernel(new Complex(1.0, 0.0),
                                            new Complex(0.0, -1.0),
                                            new Complex(0.0, 0.0));


    /**
     * Scratch values reused by every dot product in isOnLocus.
     */
    public Complex tmpA = new Complex();
    public Complex tmpB = new Complex();
    public Complex tmpC = new Complex();
    public Complex tmpResult = new Complex();

    /**
     * init records whether allocateSamples has already run. dirty starts true, so the first
     * computeSamples call does the trace.
     */
    public boolean init = false;
    public boolean useMatrix = false;
    public boolean dirty = true;
    public boolean baseNotFlat = false;

    public int stepCount = 60;

    public int getStepCount()
    {
        return stepCount;
    }

    /**
     * Exposed as the "DraftingPoints" property that the resolution controller in save edits.
     */
    public Integer getDraftingPoints()
    {
        return new Integer(stepCount);
    }

    public void setDraftingPoints(Integer i)
    {
        stepCount = i.intValue();
    }

    // a literal locus is drawn through its drafting points
    public Boolean getLiteralLocus()
    {
        return new Boolean(appearance.hidden);
    }

    public void setLiteralLocus(Boolean b)
    {
        appearance.hidden = b.booleanValue();
    }

    /** Script entry: the locus is drawn through its drafting points (setLiteralLocus). */
    public void renderLociOn()
    {
        appearance.hidden = true;
    }

    public int getDraftingCount()
    {
        // Ten more than the step count: with the default of 60 this gives 70.
        return stepCount + 10;
    }

    public boolean needsDrawingPoints()
    {
        // Drawing points are needed when the locus is drawn literally or when its base target is
        // not a PGFlat (set in setApp).
        return (appearance.hidden || baseNotFlat);
    }

    public ColorScheme transform = new ColorScheme();

    /**
     * Allocates the sample kernels only once; later calls return immediately.
     */
    private void allocateSamples()
    {
        if (init)
            return;
        init = true;
        for (int i = 0; i < 50; i++)
            samples[i] = new Kernel();
    }

    public void computeSamples()
    {
        // A degenerate locus returns early without tracing, so dirty stays true and the next call
        // tries again.
        if (!dirty)
            return;
        if (((Locus) algorithm).degenerate)
            return;

        allocateSamples();
        Locus l = (Locus) algorithm;

        // The tracing flag is raised only for the duration of the walk. Sample 0 is the starting
        // record, and samples 1 to 49 come from 49 steps of 0.02 each before finish is called.
        l.getConstruction().tracing = true;
        l.computeRecord(samples[0]);
        for (int i = 1; i < 50; i++)
            l.stepUntilDone(0.02, samples[i]);
        l.finish();
        l.getConstruction().tracing = false;

        dirty = false;
    }

    public void refresh()
    {
        computeSamples();
    }

    public boolean isOnLocus(PGElement e)
    {
        // A degenerate locus, or incidence tests switched off globally, always answers false.
        if (((Locus) algorithm).degenerate ||
            !App.incidenceTests)
            return false;

        // The PGConic class is resolved lazily by name and cached in conicClass. The getClass()
        // comparison is exact, so a subclass of PGConic falls through to the later branches. Every
        // sample must give a dot product with absolute value at most 0.00001.
        if (e.getClass() == (conicClass == null ? (conicClass = classForName(
            "de.telnetec.geometry.PGConic")) : conicClass) &&
            !useMatrix)
        { // all samples must lie on the conic

            computeSamples();

            ColorScheme algebraic = ((PGConic) e).conicData;

            for (int i = 0; i < 50; i++)
            {
                tmpResult.dot(algebraic, samples[i]);
                if (tmpResult.abs() > 0.00001)
                    return false;
            }

            return true;
        }
        else if (e.getClass() == (conicClass == null ? (conicClass = classForName(
            "de.telnetec.geometry.PGConic")) : conicClass) &&
                 useMatrix)
        { // all samples must lie on the dualized conic

            computeSamples();

            // The conic data is copied into the shared transform before dualizing, so the conic's
            // own data is left unchanged.
            transform.assign(((PGConic) e).conicData);
            transform.dualize();

            for (int i = 0; i < 50; i++)
            {
                tmpResult.dot(transform, samples[i]);
                if (tmpResult.abs() > 0.00001)
                    return false;
            }

            return true;

        }
        else if (e instanceof PGFlat)
        { // all samples must be incident with the flat

            computeSamples();

            Kernel algebraic = ((PGFlat) e).vector;

            for (int i = 0; i < 50; i++)
            {
                tmpResult.dot(algebraic, samples[i]);
                if (tmpResult.abs() > 0.00001)
                    return false;
            }

            return true;
        }
        return false;
    }

    public void setApp(App application)
    {
        // The two callbacks do nothing until their context is an App, so they are wired to the
        // application here. baseNotFlat is also computed here from the locus's targetFlat.
        super.setApp(application);
        draftingAction.setContext(super.app);
        updateAction.setContext(super.app);

        baseNotFlat = !(((Locus) algorithm).targetFlat instanceof PGFlat);
    }

    public void initAppearance()
    {
        super.initAppearance();
        // A new locus starts literal or not according to the application's renderLoci setting.
        appearance.hidden = super.app.settings.renderLoci.value;
    }

    public PGLocus()
    {
        super();
    }

    public static ToggleParam literalLocusType = new ToggleParam();
    public static PropertyKey literalRenderKey = BehaviorRegistry.createEntry(
        "literalRender");

    public static IntSlider draftingStyle = new IntSlider(10, 200, false,
        Color.red, true);
    public static PropertyKey resolutionKey = BehaviorRegistry.
        createSpecialEntry("resolution");

    /**
     * Only redraws the view. It is attached to the drafting-points control and does not recompute
     * the locus.
     */
    public UpdateCallback draftingAction = new UpdateCallback()
    {
        public void run()
        {
            if (super.context != null && super.context instanceof App)
            {
                ((App) super.context).view.invalidate();
                ((App) super.context).view.invalidate();
                ((App) super.context).view.invalidate();
                ((App) super.context).view.invalidate();
                ((App) super.context).view.repaint();
            }
        }
    };

    /**
     * Updates the Locus algorithm before invalidating and repainting. It is attached to the
     * appearance and literal-locus controls.
     */
    public UpdateCallback updateAction = new UpdateCallback()
    {
        public void run()
        {
            if (super.context != null && super.context instanceof App)
            {
                ((Locus) algorithm).update();
                ((App) super.context).view.invalidate();
                ((App) super.context).view.repaint();
            }
        }
    };

    public void save(BehaviorRegistry bh)
    {
        if (bh == null)
            return;

        super.save(bh);

        // The resolution control is registered before the appearance check, so it is present
        // whenever the registry is non-null.
        bh.addEntry(this, PGLocus.resolutionKey, typeName);
        bh.addController(this, PGLocus.draftingStyle, this,
                         "DraftingPoints", draftingAction, typeName);

        if (appearance == null)
            return;

        // Point-size and line options depend on the traced target element, and their controllers
        // are tagged with that element's type name. Because PGSegment extends PGLine, a segment
        // target also gets the overlap and clip controls.
        if (((Locus) algorithm).targetElement instanceof PGPoint)
        {
            bh.addEntry(this, BehaviorRegistry.pointSizeEntry, typeName);
            bh.addController(this, BehaviorRegistry.lineSizeRange,
                             appearance, "PointSize", updateAction, "PGPoint");
        }

        if (((Locus) algorithm).targetElement instanceof PGLine)
        {
            bh.addEntry(this, BehaviorRegistry.overlapEntry, typeName);
            bh.addController(this, BehaviorRegistry.visibilityRange,
                             appearance, "Overlap", updateAction, "PGLine");

            bh.addEntry(this, BehaviorRegistry.clippedEntry, typeName);
            bh.addController(this, BehaviorRegistry.pinnedChooser,
                             appearance, "ClipB", updateAction, "PGLine");
        }

        bh.addEntry(this, BehaviorRegistry.lineSizeEntry, typeName);
        bh.addController(this, BehaviorRegistry.interiorRange,
                         appearance, "LineSize", updateAction, typeName);

        bh.addEntry(this, literalRenderKey, typeName);
        bh.addController(this, literalLocusType,
                         this, "LiteralLocus",
                         updateAction, typeName);

    }

    public static Class conicClass;

    public static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError,
            // which lets callers use this method inside expressions.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
