/*
 * Measures the area of a clicked conic or polygon and labels it with a text element. A press picks
 * the element, and defineArea acts when the selection holds exactly one conic or exactly one
 * polygon. It builds a hidden center point (Center for a conic, PolygonCenter for a polygon) and
 * runs the Area algorithm from setArgument on the same selection. It then adds a text placed
 * beside the center that joins the element's label and the measure's label. After each
 * measurement, a new instance of the same Area class replaces the used one, so setArgument must
 * have been called before the first press.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.awt.Point;
import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.App;

public class DefineArea extends ToolController {
    /**
     * Area algorithm used by the next measurement; algorithmClass is its runtime class, kept so a
     * fresh instance can be made after each use.
     */
    public Area algorithm;
    public Class algorithmClass;
    public ElementCollector hitTester;
    private CinderellaPort view = null;
    /**
     * This is filled lazily by getAreaClass through classForName.
     */
    public static Class areaClass;

    public void start() {
        super.start();
        this.hitTester = super.app.elementCollector;

        super.app.construction.selection.clear();
        super.app.viewManager.refresh();
    }

    public void stop() {
    }

    /**
     * Loads the class on first call and caches it in the static field for all later calls.
     */
    public Class getAreaClass() {
        if (areaClass == null) {
            areaClass = classForName("de.telnetec.algorithms.Area");
        }
        return areaClass;
    }

    public void setArgument(Object argument) {
        this.algorithm = ((Area) argument);
        this.algorithmClass = argument.getClass();
    }

    /**
     * A null algorithm fails the instanceof test, so attaching before setArgument just skips the
     * wiring.
     */
    public void attachDocument(App app) {
        super.attachDocument(app);
        if ((this.algorithm instanceof Algorithm)) {
            this.algorithm.setGeometry(app.getGeometry());
            this.algorithm.setConstruction(app.construction);
        }
    }

    public void mousePressed(MouseEvent e, Kernel k, CinderellaPort view) {
        this.view = view;
        this.hitTester.pickFirst(view, e.getX(), e.getY());
        this.hitTester.applySelection();

        defineArea();
    }

    public void defineArea() {
        ElementList lists = super.app.construction.selection.getSelected();
        // Exactly one conic or one polygon is needed; if both counts are 1, the conic branch wins
        // and Center is used.
        if ((lists.conics == 1) || (lists.polygons == 1)) {
            super.app.construction.selection.clear();

            Definable definable = null;
            if (lists.conics == 1) {
                definable = new Center();
            } else {
                definable = new PolygonCenter();
            }
            definable.setArguments(lists);

            PGElement[] results = definable.createElement();
            definable.update();
            definable.registerInputs();
            definable.registerOutputs();

            PGElement created = super.app.addElement(results[0]);

            PGPoint midpoint = (PGPoint) created;
            if (results[0].getAppearance() != null) {
                results[0].getAppearance().setPointSize(0);
                results[0].getAppearance().setVisible(false);
            }
            // The center's point size is used below as a pixel offset for the label.
            int pointSize = midpoint.getAppearance().getPointSize();

            this.algorithm.setArguments(lists);
            results = this.algorithm.createElement();
            this.algorithm.update();
            this.algorithm.registerInputs();
            this.algorithm.registerOutputs();

            PGElement measure = super.app.addElement(results[0]);

            Text text = new Text();
            text.setConstruction(super.app.construction);

            results = text.createElement();
            PGText pgtext = (PGText) results[0];

            PGElement firstElement = (PGElement) lists.firstElement();

            // With an element labelled P1 and a measure labelled a, the text parsed is |@$P1|=
            // @#a; the first element of the selection supplies the first label.
            text.parse(new StringBuffer().
                    append("|@$").append(firstElement.label).append("|= @#").append(measure.label).toString());

            // place the label next to the center point, shifted by the point's size
            Point point = new Point();
            view.worldToPixel(midpoint.vector, point);
            // Example: a center at pixel (200,150) with point size 3 places the text at (206,156).
            midpoint.placeDockable(pgtext, view,
                    point.x + 3 + pointSize, point.y + 3 + pointSize, midpoint.vector);


            text.update();

            super.app.addElement(results[0]);

            try {
                // newInstance needs a public no-argument constructor. On failure the trace is
                // printed and the used algorithm stays in place, but the commit still happens.
                this.algorithm = ((Area) (this.algorithmClass.newInstance()));
                this.algorithm.setGeometry(super.app.getGeometry());
                this.algorithm.setConstruction(super.app.construction);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.app.commit();
            super.app.viewManager.repaintAll();
        } else {
            super.app.viewManager.repaintAll();
        }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the same message, so callers need
     * no checked exception.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.
                    getMessage());
        }
    }
}
