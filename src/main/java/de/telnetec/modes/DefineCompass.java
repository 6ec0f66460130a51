/*
 * Builds a compass circle either from three clicked points or from one clicked point and a label
 * found under the cursor. The preview never touches the real picks. attachDocument wires the
 * scratch elements centerPoint, radiusStart, radiusEnd and auxSet into fixed argument lists. The
 * first press or label pick then creates a preview Compass or ThroughPointCompass on those lists,
 * and each press or drag copies real point, set or mouse coordinates into the scratch elements and
 * updates it. drawPreHint draws the preview conic in Euclidean views, and createCompass builds the
 * real algorithm from the picks.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.ToolPreview;
import unnamed.CinderellaPort;
import unnamed.Localizer;
import unnamed.ElementCollector;
import unnamed.GlyphElement;
import unnamed.ConicDrawable;
import unnamed.ElementList;
import unnamed.ThroughPointCompass;
import unnamed.Kernel;
import unnamed.App;

public final class DefineCompass
        extends ToolController
        implements ToolPreview {
    private transient ElementCollector hitTester;
    private CinderellaPort view = null;
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;
    private transient Kernel mouseCoords = new Kernel();
    /**
     * Read once when the class loads, with default true. In classic mode both scratch radius
     * points follow the mouse before the second pick; otherwise radiusEnd stays on the first
     * point.
     */
    private static boolean classicMode = App.getInstance().getBoolean("cinderella.compass.classic", true);
    /**
     * Label chosen instead of the first two points; while it is set, a single further point
     * completes the compass.
     */
    private GlyphElement selectedSet;

    /**
     * The two lists are filled once here in a fixed order, and the preview algorithms read them,
     * so this must run before the first press.
     */
    public void attachDocument(App app) {
        super.attachDocument(app);

        compassArgs.append(centerPoint);
        compassArgs.append(radiusStart);
        compassArgs.append(radiusEnd);

        altCompassArgs.append(radiusEnd);
        altCompassArgs.append(auxSet);
    }

    public void start() {
        super.start();
        super.app.construction.selection.clear();
        this.hitTester = super.app.elementCollector;
        super.app.viewManager.refresh();
        super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                append(this.getCommandName()).append("0").toString()));
    }

    public void reset() {
        super.reset();
        this.firstPoint = null;
        this.secondPoint = null;
        if (this.selectedSet != null) {
            this.selectedSet.setSelected(false);
        }
        this.selectedSet = null;
        if (this.view != null) {
            this.view.clearHint();
        }
    }

    public void stop() {
    }


    public void mousePressed(MouseEvent event, Kernel kernel,
                             CinderellaPort view) {
        hitTester.pickFresh(view, event.getX(),
                event.getY());
        if (hitTester.isSingle()) {
            // First press: it starts the three-point mode only if no label is already chosen.
            if ((this.firstPoint == null) && (this.selectedSet == null)) {
                this.firstPoint = this.hitTester.getSinglePoint();
                this.firstPoint.setSelected(true);

                // A fresh preview algorithm reads the scratch list, and its conic gets an
                // appearance and a ConicDrawable for drawPreHint.
                this.compassAlgorithm = new Compass();
                this.compassAlgorithm.setGeometry(super.app.getGeometry());
                this.compassAlgorithm.setConstruction(super.app.construction);

                ((Compass) this.compassAlgorithm).setArguments(this.compassArgs);

                visualizationConic = (PGConic) this.compassAlgorithm.createElement()[0];
                visualizationConic.setApp(super.app);
                visualizationConic.initAppearance();
                visualizationConic.getAppearance().setColor(22);
                conicHint = new ConicDrawable(visualizationConic, view);

                this.conicHint.element = visualizationConic;

                this.view = view;
                super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                        append(this.getCommandName()).append("1").toString()));
            } else if ((this.secondPoint == null) && (this.selectedSet == null)) {
                this.secondPoint = this.hitTester.getSinglePoint();
                // Clicking the first point again cancels it and returns the status to "0".
                if (this.secondPoint == this.firstPoint) {
                    this.firstPoint.setSelected(false);
                    this.firstPoint = null;
                    this.secondPoint = null;
                    this.view.clearHint();
                    super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                            append(this.getCommandName()).append("0").toString()));
                } else {
                    this.secondPoint.setSelected(true);
                    super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                            append(this.getCommandName()).append("2").toString()));
                }
            } else if ((this.thirdPoint == null) && ((this.selectedSet != null || (this.firstPoint != null && this.secondPoint != null)))) {
                this.thirdPoint = this.hitTester.getSinglePoint();
                this.thirdPoint.setSelected(true);

                createCompass();

                super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                        append(this.getCommandName()).append("0").toString()));
            }
        } else {
            // A press that hits no single point replaces selectedSet with whatever label findLabel
            // returns, which may be null.
            this.selectedSet = hitTester.findLabel();
            if (this.selectedSet != null) {
                // The preview reads a copy of the set's value in auxSet, not the set itself.
                auxSet.value.assign(selectedSet.value);
                selectedSet.setSelected(true);

                this.compassAlgorithm = new ThroughPointCompass();
                this.compassAlgorithm.setGeometry(super.app.getGeometry());
                this.compassAlgorithm.setConstruction(super.app.construction);

                ((ThroughPointCompass) this.compassAlgorithm).setArguments(altCompassArgs);

                visualizationConic = (PGConic) this.compassAlgorithm.createElement()[0];
                visualizationConic.setApp(super.app);
                visualizationConic.initAppearance();
                visualizationConic.getAppearance().setColor(22);
                conicHint = new ConicDrawable(visualizationConic, view);
                this.compassAlgorithm.setGeometry(super.app.getGeometry());
                this.conicHint.element = visualizationConic;

                this.view = view;
                super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                        append(this.getCommandName()).append("2").toString()));
            }
        }

        view.screenToWorld(event.getX(), event.getY(), this.mouseCoords);
        // After one point, classic mode puts both radius points at the mouse; with the first point
        // at (0,0) and the mouse at (2,1), radiusStart and radiusEnd both become (2,1).
        if ((this.firstPoint != null) && (this.secondPoint == null)) {
            centerPoint.vector.assign(this.firstPoint.vector);
            radiusStart.vector.assign(this.mouseCoords);
            if(classicMode) radiusEnd.vector.assign(this.mouseCoords);
            else radiusEnd.vector.assign(this.firstPoint.vector);
            compassAlgorithm.update();
            this.view.setHint(this);
        }

        // After two points, only radiusEnd follows the mouse.
        if ((this.firstPoint != null) && (this.secondPoint != null)) {
            centerPoint.vector.assign(this.firstPoint.vector);
            radiusStart.vector.assign(this.secondPoint.vector);
            radiusEnd.vector.assign(this.mouseCoords);
            this.compassAlgorithm.update();
            this.view.setHint(this);
        }

        // In label mode the set's value is copied again and radiusEnd follows the mouse.
        if (this.selectedSet != null) {
            auxSet.value.assign(selectedSet.value);
            radiusEnd.vector.assign(this.mouseCoords);
            this.view.setHint(this);
        }

        super.app.viewManager.repaintAll();
    }

    public void onSetup(App app) {
    }

    public void mouseDragged(MouseEvent event, Kernel kernel,
                             CinderellaPort view) {
        view.screenToWorld(event.getX(), event.getY(), this.mouseCoords);

        // Drags repeat the press updates for whichever stage is active, without hit testing.
        if ((this.firstPoint != null) && (this.secondPoint == null)) {
            radiusStart.vector.assign(this.mouseCoords);
            if(classicMode) radiusEnd.vector.assign(this.mouseCoords);
            else radiusEnd.vector.assign(this.firstPoint.vector);
            compassAlgorithm.update();
            super.app.viewManager.repaintAll();
        }

        if ((this.firstPoint != null) && (this.secondPoint != null)) {
            radiusEnd.vector.assign(this.mouseCoords);
            compassAlgorithm.update();
            super.app.viewManager.repaintAll();
        }

        if (this.selectedSet != null) {
            radiusEnd.vector.assign(this.mouseCoords);
            compassAlgorithm.update();
            super.app.viewManager.repaintAll();
        }
    }

    /**
     * Three-point mode passes the picks in click order; label mode passes the point and then the
     * set. Both orders match the scratch lists used by the preview, and both paths reset all picks
     * before committing.
     */
    private void createCompass() {
        Algorithm compass = null;
        if (this.selectedSet == null) {
            ElementList arguments = new ElementList();
            arguments.append(this.firstPoint);
            arguments.append(this.secondPoint);
            arguments.append(this.thirdPoint);
            super.app.construction.selection.clear();
            compass = new Compass();
            compass.setGeometry(this.app.getGeometry());
            compass.setConstruction(super.app.construction);
            ((Compass) compass).setArguments(arguments);
            PGElement[] results = compass.createElement();
            compass.update();
            compass.registerInputs();
            compass.registerOutputs();
            PGElement created = super.app.addElement(results[0]);
            created.setSelected(true);
            super.app.viewManager.repaintAll();
            this.firstPoint = null;
            this.secondPoint = null;
            this.thirdPoint = null;
            this.view.clearHint();
            super.app.commit();
        } else {
            ElementList arguments = new ElementList();
            arguments.append(this.thirdPoint);
            arguments.append(selectedSet);
            super.app.construction.selection.clear();
            compass = new ThroughPointCompass();
            compass.setGeometry(this.app.getGeometry());
            compass.setConstruction(super.app.construction);
            ((ThroughPointCompass) compass).setArguments(arguments);
            PGElement[] results = compass.createElement();
            compass.update();
            compass.registerInputs();
            compass.registerOutputs();
            PGElement created = super.app.addElement(results[0]);
            created.setSelected(true);
            super.app.viewManager.repaintAll();
            this.firstPoint = null;
            this.secondPoint = null;
            this.thirdPoint = null;
            this.view.clearHint();
            this.selectedSet = null;
            super.app.commit();
        }
    }

    /**
     * Scratch elements the preview algorithms take as arguments; presses and drags write
     * coordinates into these instead of into the real points.
     */
    private transient PGPoint centerPoint = new PGPoint();
    private transient PGPoint radiusStart = new PGPoint();
    private transient PGPoint radiusEnd = new PGPoint();
    private transient GlyphElement auxSet = new GlyphElement();

    /**
     * Preview algorithm for the current stage, replaced on each first-point or label pick;
     * visualizationConic is its output.
     */
    private transient Algorithm compassAlgorithm;
    private transient PGConic visualizationConic;
    private transient ElementList compassArgs = new ElementList();
    private transient ElementList altCompassArgs = new ElementList();

    /**
     * Draws visualizationConic; it is set only once a preview has been created.
     */
    private transient ConicDrawable conicHint;

    public void drawPostHint(Graphics g, CinderellaPort view) {
    }

    /**
     * Only Euclidean views draw the preview; the drawable is refreshed from the conic before each
     * draw.
     */
    public void drawPreHint(Graphics g, CinderellaPort view) {
        if (view instanceof EuclideanPort) {
            this.conicHint.update();
            this.conicHint.draw(g);
        }
    }
}
