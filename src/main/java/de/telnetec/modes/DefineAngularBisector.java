/*
 * Builds an angular bisector from two lines picked with the mouse. A press that hits exactly one
 * line records it as the first or second line, along with its world position. Dragging over a
 * different line asks angleSolver for an orientation and shows angleSolver as the view's hint.
 * When a press leaves a selection the bisector accepts, a hidden meeting point of the selected
 * lines is built with Meet and appended to the arguments. The bisector is then created, registered
 * and added, and a fresh bisector is prepared; start must run first because it sets hitTester and
 * bisector.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.CinderellaPort;
import unnamed.Localizer;
import unnamed.ElementCollector;
import unnamed.ArcHint;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.App;

public final class DefineAngularBisector extends ToolController {
    /**
     * Lines picked so far; both null means nothing is pending, and picking the same line twice
     * resets both to null.
     */
    private PGLine firstLine;
    private PGLine secondLine;
    /**
     * Turns the two lines and their pick positions into an orientation, and is also the object
     * handed to the view as the drag hint.
     */
    public ArcHint angleSolver = new ArcHint();
    /**
     * Last value returned by computeHint; it is copied into the bisector when one is built.
     */
    private int orientation;
    /**
     * World position of the press that picked the first line; secondLineCoords is refreshed on the
     * second press and on every drag over a second line.
     */
    private Kernel firstLineCoords = new Kernel();
    private Kernel secondLineCoords = new Kernel();
    private Kernel tempCoords = new Kernel();
    private Kernel mouseCoords = new Kernel();
    public transient ElementCollector hitTester;
    /**
     * Algorithm consumed by each construction and then replaced; between constructions it also
     * supplies the status message suffix through getMinElements.
     */
    public AngularBisector bisector;

    public void start() {
        super.start();
        hitTester = super.app.elementCollector;
        super.app.construction.selection.clear();
        this.firstLine = null;
        this.secondLine = null;
        this.bisector = new AngularBisector();
        this.bisector.setGeometry(super.app.getGeometry());
        this.bisector.setConstruction(super.app.construction);
        // The status key is the command name followed by getMinElements of the current selection,
        // so the message changes with how many inputs are still missing.
        super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                append(this.getCommandName()).append(this.bisector.getMinElements(super.app.construction.selection.getSelected())).toString()));
        super.app.viewManager.refresh();
    }

    public void mousePressed(MouseEvent event, Kernel kernel, CinderellaPort view) {
        this.hitTester.pickFirst(view, event.getX(), event.getY());
        // The hits are applied to the construction's selection before anything reads it, so the
        // getSelected call below sees this press.
        this.hitTester.applySelection();
        ElementList lists;
        // keep only the most recently hit point
        while (this.hitTester.points.size() > 1) {
            ((PGPoint) this.hitTester.points.elementAt(0)).setSelected(false);
            this.hitTester.points.removeElementAt(0);
        }
        // Only a press that hits exactly one line advances the pick state; hitting zero or several
        // lines leaves both fields as they were.
        if (this.hitTester.lines.size() == 1) {
            if (this.firstLine == null) {
                this.firstLine = (PGLine) this.hitTester.lines.elementAt(0);
                view.screenToWorld(event.getX(), event.getY(), this.firstLineCoords);
                this.orientation = 0;
            } else {
                this.secondLine = (PGLine) this.hitTester.lines.elementAt(0);
                view.screenToWorld(event.getX(), event.getY(), this.secondLineCoords);
                // Clicking the first line again cancels the whole pick and removes the drag hint.
                if (this.firstLine == this.secondLine) {
                    this.firstLine = null;
                    this.secondLine = null;
                    view.clearHint();
                }
            }
        }
        lists = super.app.construction.selection.getSelected();
        // Whether a bisector is built depends on the selection list passed to isValidSelection, not on
        // firstLine and secondLine.
        if ((this.hitTester.lines.size() == 1) &&
                (this.bisector.isValidSelection(lists))) {
            super.app.construction.selection.clear();

            // Meet on the selected lines gives the point where they meet; that point is added but
            // hidden with size 0, and is then appended so the bisector receives the lines followed
            // by the point.
            Algorithm meet = new Meet();
            ((Definable) meet).setArguments(lists);

            // Every algorithm in these tools follows this order: create the element, compute it,
            // then register its inputs and outputs before adding it to the app.
            PGElement[] results = meet.createElement();
            meet.update();
            meet.registerInputs();
            meet.registerOutputs();

            PGPoint meetPoint = (PGPoint) super.app.addElement(results[0]);

            if (results[0].getAppearance() != null) {
                results[0].getAppearance().setPointSize(0);
                results[0].getAppearance().setVisible(false);
            }

            lists.append(meetPoint);
            // The orientation is the one last computed while dragging. Without a drag since the
            // first line was picked it is 0.
            this.bisector.orientation = this.orientation;
            this.bisector.setArguments(lists);

            results = this.bisector.createElement();
            this.bisector.update();
            this.bisector.registerInputs();
            this.bisector.registerOutputs();

            super.app.addElement(results[0]);

            // A new bisector, set up as in start, replaces the one just added so the next pair of
            // lines starts from an unused algorithm.
            this.bisector = new AngularBisector();
            this.bisector.setGeometry(super.app.getGeometry());
            this.bisector.setConstruction(super.app.construction);

            this.firstLine = null;
            this.secondLine = null;

            view.clearHint();
            super.app.commit();
            super.app.viewManager.repaintAll();
        } else {
            super.app.viewManager.repaintAll();
        }
        // The status is refreshed on every press, built or not, from the new bisector and the
        // current list.
        super.app.showStatus(Localizer.translateMessage(new StringBuffer().
                append(this.getCommandName()).append(this.bisector.getMinElements(lists)).toString()));
    }

    public void onSetup(App app) {
    }

    public void mouseDragged(MouseEvent event, Kernel kernel, CinderellaPort view) {
        this.hitTester.pickFirst(view, event.getX(), event.getY());
        // Drags matter only after a first line exists; removing it from the hits makes any other
        // single line under the cursor the candidate second line.
        if (this.firstLine != null) {
            this.hitTester.lines.removeElement(this.firstLine);
            // Moving off the candidate, so that zero or several other lines are hit, drops the
            // second line and its hint.
            if ((this.hitTester.lines.size() != 1) &&
                    (this.secondLine != null)) {
                this.secondLine = null;
                view.clearHint();
                view.repaint();
            }
            if (this.hitTester.lines.size() == 1) {
                this.secondLine = ((PGLine) this.hitTester.lines.elementAt(0));
            }
            if ((this.firstLine != null) &&
                    (this.secondLine != null) &&
                    (this.firstLine != this.secondLine)) {
                view.screenToWorld(event.getX(), event.getY(), this.secondLineCoords);

                // With both lines fixed, the orientation follows the cursor: it is recomputed from
                // the first pick position and the current drag position.
                this.orientation = (this.angleSolver.computeHint(view, this.firstLine, this.secondLine,
                        this.firstLineCoords, this.secondLineCoords));
                view.setHint(this.angleSolver);
                view.repaint();
            }
        }
    }

    public void mouseReleased(MouseEvent event, Kernel kernel, CinderellaPort view) {
    }

    public String getCommandName() {
        // Also used as the prefix of every status message key this tool shows.
        return "define.de.telnetec.algorithms.AngularBisector";
    }
}
