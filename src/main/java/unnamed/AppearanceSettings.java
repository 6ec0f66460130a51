/*
 * Holds the style settings that Appearance values are built from, as observable options, and
 * pushes each change of an observed option onto every selected element as one undoable edit. The
 * constructor reads start values from the application's settings, attaches this object as observer
 * and loads the shared registry. getAppearance picks one of the get...Appearance builders by
 * element kind, each returning a new Appearance. When an option changes, update turns it into a
 * change code, applyChange applies that code to each selected element while before and after
 * states are collected, and the edit is merged into or added to the canvas's undo history before a
 * redraw. setCanvas must run before any observed option changes.
 */
package unnamed;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class AppearanceSettings implements Observer, Refreshable {
    /**
     * One store shared by all instances, created once when the class loads; every constructor call
     * runs its load as the last step.
     */
    public static PreferenceStore registry;
    public IntOption lineColor;
    public IntOption pointColor;
    public IntOption lociColor;
    public IntOption polyColor;
    public IntOption visibility;
    public IntOption clipping;
    public IntOption overlap;
    public IntOption traceLength;
    public BoolOption labeled;
    public BoolOption pinned;
    public IntOption pointSize;
    public IntOption lineSize;
    public IntOption arrowType;
    public IntOption arrowMode;
    public IntOption arrowFraction;
    public IntOption arrowSize;
    public BoolOption renderActive;
    public BoolOption renderLoci;
    /**
     * The edit being filled by the latest update call; it is replaced at the start of every
     * update.
     */
    private UndoableEdit pendingChange;
    public DoubleModel physicsMass;
    public DoubleModel physicsMassFriction;
    public BoolOption physicsMassLimitSpeed;
    public DoubleModel physicsSpringStrength;
    public DoubleModel physicsSpringLength;
    public DoubleModel physicsSpringAmplitude;
    public DoubleModel physicsSpringPhase;
    public IntOption physicsSpringType;
    /**
     * Must be set through setCanvas before any observed option changes, since update, applyChange,
     * refresh and getControls all dereference it.
     */
    public transient App canvas;
    public IntOption plane;

    static {
        AppearanceSettings.registry = new PreferenceStore();
    }

    /**
     * Colours, clipping, overlap, trace length, labels, pinning and sizes take their start values
     * from the application's settings, with the number shown as fallback; visibility, arrow,
     * render and physics options start at fixed values. Every option except plane is created
     * forced, so setting one to the value it already holds still reaches update.
     */
    public AppearanceSettings() {
        this.lineColor = new IntOption("lineColor", App.getInstance().getInt("cinderella.defaults.linecolor", 3), true);
        this.pointColor = new IntOption("pointColor", App.getInstance().getInt("cinderella.defaults.pointcolor", 2), true);
        this.lociColor = new IntOption("lociColor", App.getInstance().getInt("cinderella.defaults.locicolor", 1), true);
        this.polyColor = new IntOption("polyColor", App.getInstance().getInt("cinderella.defaults.polycolor", 17), true);
        this.visibility = new IntOption("visibility", 9, true);
        this.clipping = new IntOption("cliping", App.getInstance().getInt("cinderella.defaults.clipping", 0), true);
        this.overlap = new IntOption("overlap", App.getInstance().getInt("cinderella.defaults.overlap", 0), true);
        this.traceLength = new IntOption("tracelength", App.getInstance().getInt("cinderella.defaults.tracelength", 0), true);
        this.labeled = new BoolOption("labeled", App.getInstance().getBoolean("cinderella.defaults.fontData.labels", true), true);
        this.pinned = new BoolOption("pinned", App.getInstance().getBoolean("cinderella.defaults.pinning", false), true);
        this.pointSize = new IntOption("pointSize", App.getInstance().getInt("cinderella.defaults.pointsize", 5), true);
        this.lineSize = new IntOption("lineSize", App.getInstance().getInt("cinderella.defaults.linesize", 1), true);
        this.arrowType = new IntOption("arrowType", 3, true);
        this.arrowMode = new IntOption("arrowMode", 0, true);
        this.arrowFraction = new IntOption("arrowFraction", 100, true);
        this.arrowSize = new IntOption("arrowSize", 8, true);
        this.renderActive = new BoolOption("renderactive", false, true);
        this.renderLoci = new BoolOption("renderloci", false, true);
        this.physicsMass = new DoubleModel("physicsMass", 1.0, true);
        this.physicsMassFriction = new DoubleModel("physicsMassFriction", 1.0, true);
        this.physicsMassLimitSpeed = new BoolOption("physicsMassLimitSpeed", false, true);
        this.physicsSpringStrength = new DoubleModel("physicsSpringStrength", 1.0, true);
        this.physicsSpringLength = new DoubleModel("physicsSpringLength", 0.0, true);
        this.physicsSpringAmplitude = new DoubleModel("physicsSpringAmplitude", 0.0, true);
        this.physicsSpringPhase = new DoubleModel("physicsSpringPhase", 0.0, true);
        this.physicsSpringType = new IntOption("physicsSpringType", 1, true);
        this.plane = new IntOption("plane", 32);

        // traceLength and the physics options get no observer, so changing them touches no
        // element; plane is observed but not forced, so only a real change of it reaches update.
        this.lineColor.addObserver(this);
        this.pointColor.addObserver(this);
        this.polyColor.addObserver(this);
        this.lociColor.addObserver(this);
        this.visibility.addObserver(this);
        this.clipping.addObserver(this);
        this.overlap.addObserver(this);
        this.labeled.addObserver(this);
        this.pinned.addObserver(this);
        this.pointSize.addObserver(this);
        this.lineSize.addObserver(this);
        this.arrowType.addObserver(this);
        this.arrowMode.addObserver(this);
        this.arrowFraction.addObserver(this);
        this.arrowSize.addObserver(this);
        this.renderActive.addObserver(this);
        this.renderLoci.addObserver(this);
        this.plane.addObserver(this);

        AppearanceSettings.registry.load();
    }

    /**
     * Only stores the reference; nothing is recomputed or redrawn here.
     */
    public void setCanvas(final App canvas) {
        this.canvas = canvas;
    }

    /**
     * The modes a control panel of the document shows: those of its exercise (addMode in the
     * construction file), comma separated; none without an exercise.
     */
    public String getControls() {
        // Example: modes a and b give "a,b"; no hints, or hints without modes, give an empty
        // string.
        StringBuffer sb = new StringBuffer();
        Vector modes = this.canvas.hints == null ? null : this.canvas.hints.getModes();
        for (int i = 0; modes != null && i < modes.size(); i++)
            sb.append(i == 0 ? "" : ",").append(modes.elementAt(i));
        return sb.toString();
    }

    public ArrowType getArrowType() {
        // Arguments go mode, type, fraction, size; with the start values that is mode 0, type 3,
        // fraction 100, size 8.
        return new ArrowType(this.arrowMode.value, this.arrowType.value, this.arrowFraction.value, this.arrowSize.value);
    }

    /**
     * Uses the line colour together with the user's clipping value. getPointAppearance is the
     * variant that uses the point colour.
     */
    public Appearance getDefaultAppearance() {
        return new Appearance(this.lineColor.value, this.pointSize.value, this.lineSize.value, this.clipping.value, this.overlap.value, this.visibility.value, this.labeled.value, this.pinned.value, this.plane.value);
    }

    /**
     * Clipping is fixed at 0 for lines, loci and polygons; the default and point variants pass
     * the clipping option through.
     */
    public Appearance getLineAppearance() {
        return new Appearance(this.lineColor.value, this.pointSize.value, this.lineSize.value, 0, this.overlap.value, this.visibility.value, this.labeled.value, this.pinned.value, this.plane.value);
    }

    public Appearance getLociAppearance() {
        return new Appearance(this.lociColor.value, this.pointSize.value, this.lineSize.value, 0, this.overlap.value, this.visibility.value, this.labeled.value, this.pinned.value, this.plane.value);
    }

    public Appearance getPolyAppearance() {
        return new Appearance(this.polyColor.value, this.pointSize.value, this.lineSize.value, 0, this.overlap.value, this.visibility.value, this.labeled.value, this.pinned.value, this.plane.value);
    }

    public Appearance getPointAppearance() {
        return new Appearance(this.pointColor.value, this.pointSize.value, this.lineSize.value, this.clipping.value, this.overlap.value, this.visibility.value, this.labeled.value, this.pinned.value, this.plane.value);
    }

    /**
     * Order matters: points, loci, polygons and logic elements are checked before conics. Polygon
     * and logic elements share the polygon colour. Any other element type falls back to
     * getDefaultAppearance, which uses the line colour.
     */
    public Appearance getAppearance(final PGElement pgElement) {
        if (pgElement instanceof PGPoint) {
            return this.getPointAppearance();
        }
        if (pgElement instanceof PGLocus) {
            return this.getLociAppearance();
        }
        if (pgElement instanceof PolygonElement) {
            return this.getPolyAppearance();
        }
        if (pgElement instanceof PGLogic) {
            return this.getPolyAppearance();
        }
        if (pgElement instanceof PGConic) {
            return this.getLineAppearance();
        }
        return this.getDefaultAppearance();
    }

    /**
     * Runs each time an observed option is set. Every selected element gets the change and
     * unselected elements keep their appearance. A sender not matched below leaves the code at 0,
     * which applyChange ignores, yet a before and after pair is still recorded for each selected
     * element.
     */
    public void update(final Observable observable, final Object o) {
        // translate the changed option into the change code used by applyChange
        int what = 0;
        if (observable == this.pointSize) {
            what = 1;
        } else if (observable == this.lineSize) {
            what = 2;
        } else if (observable == this.pointColor) {
            what = 3;
        } else if (observable == this.lineColor) {
            what = 4;
        } else if (observable == this.polyColor) {
            what = 5;
        } else if (observable == this.lociColor) {
            what = 11;
        } else if (observable == this.clipping) {
            what = 6;
        } else if (observable == this.labeled) {
            what = 7;
        } else if (observable == this.visibility) {
            what = 8;
        } else if (observable == this.overlap) {
            what = 9;
        } else if (observable == this.pinned) {
            what = 10;
        } else if (observable == this.arrowSize) {
            what = 14;
        } else if (observable == this.arrowType) {
            what = 13;
        } else if (observable == this.arrowFraction) {
            what = 15;
        } else if (observable == this.arrowMode) {
            what = 12;
        } else if (observable == this.renderActive) {
            what = 17;
        } else if (observable == this.renderLoci) {
            what = 18;
        } else if (observable == this.plane) {
            what = 19;
        }
        // Iterates over a clone, so the loop walks a fixed list even if applying a change alters
        // the construction's own element list.
        final Vector elements = (Vector)this.canvas.construction.elements.clone();
        // A fresh edit on each call; with nothing selected it stays empty and is still merged or
        // added below.
        this.pendingChange = new UndoableEdit("ChangeAppearance", this);
        for (int i = 0; i < elements.size(); ++i) {
            final PGElement pgElement = (PGElement)elements.elementAt(i);
            if (pgElement.isSelected()) {
                final Appearance appearance = pgElement.appearance;
                // Pairs a new Appearance built from the current one before applyChange runs with
                // the live object that applyChange then modifies, giving the before and after
                // states for undo.
                final AppearanceChange appearanceChange = new AppearanceChange(new Appearance(appearance), appearance);
                AppearanceChange appearanceChange2 = null;
                if (pgElement instanceof ArrowElement) {
                    // Arrow elements also get their arrow type recorded, because codes 12 to 15
                    // change the arrow type, not the appearance.
                    appearanceChange2 = new AppearanceChange(new ArrowType(pgElement.arrowType), pgElement.arrowType);
                }
                this.applyChange(appearance, pgElement, what);
                // Locus elements skip the algorithm notification; every other selected element is
                // told that its appearance changed.
                if (!(pgElement instanceof PGLocus)) {
                    pgElement.algorithm.appearanceChanged();
                }
                this.pendingChange.add(appearanceChange);
                if (pgElement instanceof ArrowElement) {
                    this.pendingChange.add(appearanceChange2);
                }
            }
        }
        // merge into the latest edit if it accepts it, otherwise record a new one
        final UndoHistory history = this.canvas.undoManager.lastEdit();
        if (history == null || !history.merge(this.pendingChange)) {
            this.canvas.addEdit(this.pendingChange);
        }
        // One redraw after all selected elements are processed.
        this.canvas.view.redraw();
    }

    /**
     * Applies one change code to one element. Colour codes only touch the matching kind: 3 points,
     * 4 elements that are neither points, polygons nor computed by a Locus, 5 polygons, 11
     * elements computed by a Locus; arrow codes 12 to 15 only touch arrow elements; size,
     * clipping, label, visibility, overlap, pinning and locking apply to any element. Example:
     * code 4 on a selection of a point and a circle recolours only the circle.
     */
    private void applyChange(final Appearance appearance, final PGElement pgElement, final int what) {
        switch (what) {
            // Only PGLocus elements take the render-loci flag as their hidden state, and the view
            // recomputes and redraws once for each such element.
            case 18: {
                if (pgElement instanceof PGLocus) {
                    appearance.hidden = this.renderLoci.value;
                    this.canvas.view.recompute();
                    this.canvas.view.redraw();
                    break;
                }
                break;
            }
            case 17: {
                // The render-active flag becomes the locked state of every selected element,
                // whatever its kind.
                appearance.locked = this.renderActive.value;
                break;
            }
            case 1: {
                appearance.setPointSize(this.pointSize.value);
                break;
            }
            case 2: {
                appearance.setLineSize(this.lineSize.value);
                break;
            }
            case 3: {
                if (pgElement instanceof PGPoint) {
                    appearance.setColor(this.pointColor.value);
                    break;
                }
                break;
            }
            case 4: {
                if (!(pgElement instanceof PGPoint) && !(pgElement instanceof PolygonElement) && !(pgElement.algorithm instanceof Locus)) {
                    appearance.setColor(this.lineColor.value);
                    break;
                }
                break;
            }
            case 5: {
                if (pgElement instanceof PolygonElement) {
                    appearance.setColor(this.polyColor.value);
                    break;
                }
                break;
            }
            case 6: {
                appearance.setClipping(this.clipping.value);
                break;
            }
            case 7: {
                appearance.setLabeled(this.labeled.value);
                break;
            }
            case 8: {
                appearance.setVisibility(this.visibility.value);
                break;
            }
            case 9: {
                appearance.setOverlap(this.overlap.value);
                break;
            }
            case 10: {
                appearance.setPinned(this.pinned.value);
                break;
            }
            case 12: {
                if (pgElement instanceof ArrowElement) {
                    pgElement.arrowType.setMode(this.arrowMode.value);
                    break;
                }
                break;
            }
            case 13: {
                if (pgElement instanceof ArrowElement) {
                    pgElement.arrowType.setType(this.arrowType.value);
                    break;
                }
                break;
            }
            case 14: {
                if (pgElement instanceof ArrowElement) {
                    pgElement.arrowType.setSize(this.arrowSize.value);
                    break;
                }
                break;
            }
            case 15: {
                if (pgElement instanceof ArrowElement) {
                    pgElement.arrowType.setFraction(this.arrowFraction.value);
                    break;
                }
                break;
            }
            case 11: {
                if (pgElement.algorithm instanceof Locus) {
                    appearance.setColor(this.lociColor.value);
                    break;
                }
                break;
            }
            case 19: {
                // The plane goes to the view, not into the appearance object.
                this.canvas.view.setPlane(pgElement, this.plane.value);
                break;
            }
        }
    }

    /**
     * Always reports true after a recompute and a redraw.
     */
    public boolean refresh() {
        this.canvas.view.recompute();
        this.canvas.view.redraw();
        return true;
    }
}
