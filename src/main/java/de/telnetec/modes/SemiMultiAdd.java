/*
 * A variant of the two-input mode whose argument is an algorithm instance rather than a class.
 * That instance's class is instantiated again on each reset, and its associate() result becomes
 * the algorithm class that the parent mode instantiates. A press runs the parent's press and sets
 * the provisional end element's visibility to 0. On release, an end that snapped onto an existing
 * element goes through the parent's commit; otherwise only the start element is input, and the end
 * position reaches the algorithm through Labelable before execute.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.event.MouseEvent;

import unnamed.CinderellaPort;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Labelable;

public class SemiMultiAdd extends MultiAdd {

  private SemiMultiAddable semiAlgorithm;
  private Class semiClass;

  /**
   * Tells callers that setArgument expects a SemiMultiAddable; the lookup is cached like the
   * parent's.
   */
  public Class getAlgorithmClass() {
    return semiClassCache == null ? semiClassCache = classForName("de.telnetec.algorithms.SemiMultiAddable")
        : semiClassCache;
  }

  public static Class semiClassCache;

  public void setArgument(Object argument) {
    semiAlgorithm = (SemiMultiAddable) argument;
    semiClass = semiAlgorithm.getClass();
    // associate supplies the class that the parent's reset instantiates, so both algorithms are
    // fixed here before any reset.
    algorithmClass = semiAlgorithm.associate();
  }

  public void reset() {
    try {
      semiAlgorithm = (SemiMultiAddable) semiClass.newInstance();
      semiAlgorithm.setGeometry(app.getKernel());
      semiAlgorithm.setConstruction(app.kernel);
      super.reset();
    } catch (Exception pe) {
      pe.printStackTrace();
    }
  }

  public void mousePressed(MouseEvent e, Kernel kernel, CinderellaPort p) {
    super.mousePressed(e, kernel, p);
    semiAlgorithm.setGeometry(app.getKernel());
    endElement.appearance.visibility = 0;
  }

  public void mouseReleased(MouseEvent e, Kernel kernel, CinderellaPort p) {
    // Snapping onto an existing element selects the parent's two-input commit.
    if (endCreator.hasExisting()) {
      super.mouseReleased(e, kernel, p);
    } else {
      if (ready) {
        mouseDragged(e, kernel, p);
        app.rebuild();
        // As in the parent, start and end with the same vector, or the same element, reject the
        // gesture.
        if (!(((PGFlat) startElement).vector.sameAs(((PGFlat) endElement).vector))
            && startElement != endElement) {

          if (startFree && startElement != null) {
            startElement.appearance = null;
            startElement = app.insertElement(startElement);
          }

          // Only the start element is input; the end contributes just its vector.
          ElementList l = new ElementList();
          l.add(startElement);
          semiAlgorithm.setInput(l);
          semiAlgorithm.preview();

          app.kernel.selection.deselectAll();

          // The end vector is applied to the first output element, which is then normalized and
          // committed through Labelable before execute, so the algorithm must implement Labelable
          // and produce at least one output.
          PGElement[] n = semiAlgorithm.getOutput();
          ((Labelable) semiAlgorithm).setPosition(n[0],
              ((PGFlat) endElement).vector);
          ((Labelable) semiAlgorithm).normalize();
          ((Labelable) semiAlgorithm).commit();
          semiAlgorithm.execute();
          semiAlgorithm.attach();
          semiAlgorithm.cleanup();

          for (int i = 0; i < n.length; i++) {
            n[i].appearance = null;
            app.insertElement(n[i]);
            n[i].setCommitted(true);
          }
          reset();
          app.redraw();
          app.view.refresh();
        } else {
          endElement = null;
          startElement = null;
          reset();
        }
      }
    }
  }

  /**
   * For example, multiadd.a.B becomes semimultiadd.a.B.
   */
  public String getKey() {
    return "semi" + super.getKey();
  }

  public String describe() {
    return getClass().getName() + "(" + semiAlgorithm.getClass().getName() + ")";
  }
  
}
