/*
 * Builds an arc through three points clicked in turn. Each press that hits a single point fills
 * the next empty slot, and the third press calls createArc, which builds the arc, adds it and
 * resets the tool. Between presses, arcConstructor is set as the view's hint. After two points the
 * hint follows the mouse as the third point; while dragging away from the first point, it previews
 * an arc through the midpoint of the drag. The status key is the command name plus the number of
 * points chosen so far, "0" to "2".
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.CinderellaPort;
import unnamed.Localizer;
import unnamed.ElementCollector;
import unnamed.ArcConstruction;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.App;

public final class DefineArc extends ToolController {
    private transient ElementCollector hitTester;
    /**
     * View of the press that picked the first point; all later hint calls go to this view, not to
     * the view of the current event.
     */
    private CinderellaPort view = null;
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;
    /**
     * Preview object that is prepared on the first press, given three coordinates, and handed to
     * the view as the hint.
     */
    public ArcConstruction arcConstructor;
    private transient Kernel mouseCoords;
    private transient Kernel midCoords;
    /**
     * Screen position of the first press; drags compare against it to decide when to start the
     * midpoint preview.
     */
    private transient int startX;
    private transient int startY;


    public DefineArc() {
        this.arcConstructor = new ArcConstruction();
        this.mouseCoords = new Kernel();
        this.midCoords = new Kernel();
    }

    public void start() {
        super.start();
        super.app.construction.selection.clear();
        this.hitTester = super.app.elementCollector;
        super.app.viewManager.refresh();
        super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                append(this.getCommandName()).append("0").toString()));
    }

    /**
     * Drops the first two picks and any hint; thirdPoint is left as it is, and createArc already
     * clears it after each arc.
     */
    public void reset() {
        super.reset();
        this.firstPoint = null;
        this.secondPoint = null;
        if (this.view != null) {
            this.view.clearHint();
        }
    }

    public void mousePressed(MouseEvent event, Kernel kernel,
                             CinderellaPort view) {
        this.hitTester.pickFirst(view, event.getX(),
                event.getY());
        // Only a press that hits exactly one point advances; other presses still fall through to
        // the preview update below.
        if (this.hitTester.isSingle()) {
            if (this.firstPoint == null) {
                this.startX = event.getX();
                this.startY = event.getY();
                this.firstPoint = this.hitTester.getSinglePoint();
                this.firstPoint.setSelected(true);
                // The preview is prepared on the first press, before any coordinates are given to
                // it.
                this.arcConstructor.createArc(view, super.app);
                this.view = view;
                super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                        append(this.getCommandName()).append("1").toString()));
            } else if (this.secondPoint == null) {
                this.secondPoint = this.hitTester.getSinglePoint();
                // Picking the first point again cancels the arc and returns the status to "0".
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
            } else if (this.thirdPoint == null) {
                // On the third point the arc is built at once, and createArc resets all three
                // slots.
                this.thirdPoint = this.hitTester.getSinglePoint();
                this.thirdPoint.setSelected(true);
                createArc();
                super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                        append(this.getCommandName()).append("0").toString()));
            }
        }
        // After any press the mouse position is refreshed; if two points are set, the preview runs
        // through them and the cursor. After the third press, createArc has already cleared them,
        // so no hint is set.
        view.screenToWorld(event.getX(), event.getY(),
                this.mouseCoords);
        if ((this.firstPoint != null) && (this.secondPoint != null)) {
            this.arcConstructor.setPoints(this.firstPoint.vector,
                    this.secondPoint.vector, this.mouseCoords);
            this.view.setHint(this.arcConstructor);
        }
        super.app.viewManager.repaintAll();
    }

    public void onSetup(App app) {
    }

    public void mouseDragged(MouseEvent event, Kernel kernel,
                             CinderellaPort view) {
        int i = event.getX();
        int j = event.getY();
        view.screenToWorld(i, j, this.mouseCoords);

        // once the mouse has moved more than 3 pixels, preview an arc through the midpoint of the drag
        if ((this.firstPoint != null) && (this.secondPoint == null) &&
                ((((i - this.startX) * (i - this.startX) > 9) ||
                        ((j - this.startY) * (j - this.startY) > 9)))) {
            // Example: a press at (100,100) dragged to (110,104) gives 10*10 = 100 > 9, so the
            // preview goes through the world point of (105,102), using integer halves of the
            // summed coordinates.
            view.screenToWorld((i + this.startX) / 2, (j + this.startY) / 2,
                    this.midCoords);
            this.arcConstructor.setPoints(this.firstPoint.vector,
                    this.midCoords,
                    this.mouseCoords);
            this.view.setHint(this.arcConstructor);
            super.app.viewManager.repaintAll();
        }

        // Once two points are fixed, drags move only the preview's third point.
        if ((this.firstPoint != null) && (this.secondPoint != null)) {
            this.arcConstructor.setPoints(this.firstPoint.vector,
                    this.secondPoint.vector,
                    this.mouseCoords);
            this.view.setHint(this.arcConstructor);
            super.app.viewManager.repaintAll();
        }
    }

    /**
     * Creates the arc from the three picks in click order, adds it and leaves it selected. It then
     * clears the picks and hint before committing, so the next press starts a new arc.
     */
    private void createArc() {
        Algorithm arc = null;
        ElementList arguments = new ElementList();
        arguments.append(this.firstPoint);
        arguments.append(this.secondPoint);
        arguments.append(this.thirdPoint);
        super.app.construction.selection.clear();
        arc = new Arc();
        arc.setConstruction(super.app.construction);
        ((Arc) arc).setArguments(arguments);
        PGElement[] results = arc.createElement();
        arc.update();
        arc.registerInputs();
        arc.registerOutputs();
        PGElement created = super.app.addElement(results[0]);
        created.setSelected(true);
        super.app.viewManager.repaintAll();
        this.firstPoint = null;
        this.secondPoint = null;
        this.thirdPoint = null;
        this.view.clearHint();
        super.app.commit();
    }


}
