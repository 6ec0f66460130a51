/*
 * A drawing mode that feeds two inputs into an algorithm object whose class is set through
 * setArgument. reset creates a fresh algorithm and, from its input mode, prepares the element
 * creators. mousePressed places the start element and a provisional end element and adds the
 * algorithm's preview to the view. mouseDragged moves the end creator, and mouseReleased inserts
 * the inputs and the algorithm's output into the construction. activate and refresh also turn a
 * selection that the algorithm accepts straight into output. setArgument must run before reset,
 * because reset instantiates algorithmClass.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

import unnamed.ArgumentReceiver;
import java.io.PrintWriter;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementCreator;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.SessionContext;
import unnamed.ToolController;

public class MultiAdd extends ToolController implements ArgumentReceiver {

  /**
   * The two inputs handed to the algorithm, in this order. In mode 0 both start as the placeholder
   * elements of their creators; in modes 1 and 2 the start element is null until a press sets it.
   */
  public PGElement startElement, endElement;
  public MultiAddable algorithm, previousAlgorithm;
  public Class algorithmClass;
  /**
   * Input mode copied from the algorithm by reset. Mode 0 creates both inputs, mode 1 needs the
   * press to pick exactly one line, and mode 2 only runs the pick.
   */
  public int mode;
  public ElementCreator startCreator;
  public ElementCreator endCreator;
  /**
   * True once the inputs are usable. reset sets it for mode 0, and the press sets it for modes 1
   * and 2; release does nothing while it is false.
   */
  public boolean ready;
  /**
   * dragged is cleared on each press and set by any drag, so release can tell a click from a drag;
   * committing is true only while release inserts output.
   */
  public boolean dragged = false, committing = false;
  /**
   * Whether the element came from its creator rather than snapping onto an existing one; only free
   * elements are inserted into the construction on commit.
   */
  public boolean startFree = true, endFree = true;
  public ElementCollector selector;

  public void reset() {
    // Without an application nothing can be configured, so the previous state stays.
    if (app == null)
      return;
    try {
      previousAlgorithm = algorithm;
      // Each gesture gets a new instance. If instantiation fails, the error is logged and the old
      // instance stays in algorithm.
      algorithm = (MultiAddable) algorithmClass.newInstance();
    } catch (Exception pe) {
      logger.error("could not instantiate" + algorithmClass, pe);
      return;
    }
    algorithm.setGeometry(app.getKernel());
    algorithm.setConstruction(app.kernel);
    selector = app.collector;
    // The switch both stores the input mode and decides which creators exist; a value outside 0 to
    // 2 changes no creator.
    switch (mode = algorithm.getInputMode()) {
    case 0:
      startCreator = new ElementCreator();
      startElement = startCreator.getElements()[0];
      endCreator = new ElementCreator();
      endElement = endCreator.getElements()[0];
      ready = true;
      break;
    case 1:
      startCreator = null;
      startElement = null;
      endCreator = new ElementCreator();
      endElement = endCreator.getElements()[0];
      ready = false;
      break;
    case 2:
      startCreator = null;
      startElement = null;
      endCreator = new ElementCreator();
      endElement = endCreator.getElements()[0];
      ready = false;
      break;
    }
  }

  public void mousePressed(MouseEvent e, Kernel kernel, CinderellaPort p) {
    dragged = false;
    algorithm.setGeometry(app.getKernel());
    switch (mode) {
    case 0:
      ((PGPoint) startElement).moveTo(kernel);
      // The placeholder point has been moved to the press position, and the creator now snaps. An
      // existing element under the cursor becomes the input and is not inserted on commit;
      // otherwise the created element is added to the view as a free input.
      startCreator.setPort(p);
      startCreator.setPosition(kernel);
      startCreator.update();
      if (startCreator.hasExisting()) {
        startElement = startCreator.getExisting();
        startFree = false;
      } else {
        startElement = startCreator.getCreated();
        app.addElement(startElement);
        startFree = true;
      }
      break;
    case 1:
      selector.pickFirst(p, e.getX(), e.getY());
      // Mode 1 accepts the press only when exactly one line was picked. Otherwise ready stays
      // false and the method returns before any preview, so the drag and release that follow do
      // nothing.
      ready = (selector.lines.size() == 1);
      if (ready) {
        startElement = (PGElement) selector.lines.elementAt(0);
        startFree = false;
      } else
        return;
      break;
    case 2:
      // Mode 2 is always ready; the pick only updates the collector, and startElement stays as
      // reset left it.
      selector.pickFirst(p, e.getX(), e.getY());
      ready = true;
      break;
    }
    // In every mode the end creator starts at the press position and its element is shown; it is
    // resolved to an existing or created element only on release.
    switch (mode) {
    case 0:
    case 1:
      endCreator.setPort(p);
      endCreator.setPosition(kernel);
      endCreator.update();
      endFree = true;
      app.addElement(endElement);
      break;
    case 2:
      endCreator.setPort(p);
      endCreator.setPosition(kernel);
      endCreator.update();
      endFree = true;
      app.addElement(endElement);
      break;
    }
    // The preview elements go to the view through addElement, while only release uses
    // insertElement.
    ElementList l = new ElementList();
    l.add(startElement);
    l.add(endElement);
    algorithm.setInput(l);
    PGElement[] ret = algorithm.preview();
    for (int i = 0; i < ret.length; i++)
      app.addElement(ret[i]);
    app.redraw();
  }

  public void mouseDragged(MouseEvent e, Kernel kernel, CinderellaPort p) {
    // Only the creator's position follows the cursor; endElement itself is reassigned on release.
    if (endElement != null && ready) {
      endCreator.setPosition(kernel);
      app.redraw();
    }
    dragged = true;
  }

  public void mouseReleased(MouseEvent e, Kernel kernel, CinderellaPort p) {
    committing = false;
    if (ready && dragged) {
      // Replaying the drag puts the end creator at the release position before it is resolved.
      mouseDragged(e, kernel, p);
      app.rebuild();
      switch (mode) {
      case 0:
      case 1:
        if (endCreator.hasExisting()) {
          endElement = endCreator.getExisting();
          endFree = false;
        } else {
          endElement = endCreator.getCreated();
          endFree = true;
        }
      case 2:
        if (endCreator.hasExisting()) {
          endElement = endCreator.getExisting();
          endFree = false;
        } else {
          endElement = endCreator.getCreated();
          endFree = true;
        }
      }
      // except in mode 2, coinciding inputs are discarded
      if (mode == 2
          || !(((PGFlat) startElement).vector.sameAs(((PGFlat) endElement).vector))
          && startElement != endElement) {
        // Free inputs get the default appearance and are replaced by what insertElement returns,
        // so the algorithm works on the construction's instances.
        committing = true;
        if (startFree && startElement != null) {
          startElement.appearance = null;
          startElement = app.insertElement(startElement);
        }
        if (endFree && endElement != null) {
          endElement.appearance = null;
          endElement = app.insertElement(endElement);
        }
        // execute, attach and cleanup run in this order on the final inputs; each output element
        // is then inserted and marked committed.
        ElementList l = new ElementList();
        l.add(startElement);
        l.add(endElement);
        algorithm.setInput(l);
        algorithm.execute();
        algorithm.attach();
        algorithm.cleanup();

        app.kernel.selection.deselectAll();
        PGElement[] n = algorithm.getOutput();
        for (int i = 0; i < n.length; i++) {
          n[i].appearance = null;
          app.insertElement(n[i]);
          n[i].setCommitted(true);
        }

        app.redraw();
        app.view.refresh();
        reset();
      } else {
        // Rejected inputs are dropped and the view cleared, so nothing of the gesture remains.
        endElement = null;
        startElement = null;
        reset();

        app.view.clearView();
      }
    }
    // A click without a drag commits nothing: the view is rebuilt and reset discards the
    // provisional elements.
    if (!dragged && ready) {
      app.rebuild();

      app.view.refresh();
      reset();
    }
  }

  public void activate() {
    super.activate();
    // Only the first activation builds the algorithm; later ones keep the current instance.
    if (algorithm == null)
      reset();
    // register this mode with the session
    SessionContext st = SessionContext.forSession(app.session);
    if (st != null)
      st.register(this);

    // refresh runs updateOutput, so a valid selection made before activation becomes output at
    // once.
    refresh();
  }

  public void refresh() {
    updateOutput();
  }

  public void deactivate() {
    super.deactivate();
    // unregister this mode from the session
    SessionContext st = SessionContext.forSession(app.session);
    if (st != null)
      st.unregister(this);

  }

  /**
   * Keys differ per algorithm class; for example, class a.B gives multiadd.a.B, which writeTo
   * translates.
   */
  public String getKey() {
    return "multiadd." + algorithmClass.getName();
  }
  public String describe() {
    return getClass().getName() + "(" + algorithmClass.getName() + ")";
  }

  public void onElementAdded(PGElement e) {
  }

  // cached Class object of java.lang.Class, the type of argument that setArgument takes
  public static Class algorithmBaseClass;

  /**
   * Tells callers that setArgument expects a Class object; the lookup is cached in the static
   * field after the first call.
   */
  public Class getAlgorithmClass() {
    return algorithmBaseClass == null ? algorithmBaseClass = classForName("java.lang.Class")
        : algorithmBaseClass;
  }

  public void setArgument(Object argument) {
    logger.debug("set class info " + argument);
    algorithmClass = (Class) argument;
  }

  public void mouseMoved(MouseEvent e, Kernel kernel, CinderellaPort p) {
    // Picks on hover so that the collector highlights what is under the cursor.
    selector.pickFirst(p, e.getX(), e.getY());
    selector.refreshAll();
    app.view.repaint();
  }

  public void updateOutput() {
    // When the algorithm accepts the current selection, the selection is cleared and used as
    // input, and the full preview, execute, attach and cleanup sequence commits output without any
    // mouse input.
    ElementList old = app.kernel.selection.getSelected();
    if (algorithm.isValidSelection(old)) {
      app.kernel.selection.deselectAll();
      algorithm.setInput(old);
      algorithm.preview();
      algorithm.execute();
      algorithm.attach();
      algorithm.cleanup();

      PGElement[] out = algorithm.getOutput();
      for (int i = 0; i < out.length; i++) {
        PGElement p = app.insertElement(out[i]);
        p.setCommitted(true);
      }
      try {
        // The used instance is replaced so that the next use starts fresh; on failure the trace is
        // printed and the old instance stays.
        algorithm = (MultiAddable) algorithmClass.newInstance();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      algorithm.setGeometry(app.getKernel());
      algorithm.setConstruction(app.kernel);
      app.kernel.selection.getSelected();
      app.redraw();
      app.view.refresh();
    } else {
      app.view.refresh();
    }

  }

  public void writeTo(PrintWriter writer) {
    writer.write(Localizer.translateMessage(getKey()));
  }

  /**
   * Turns a missing class into an Error, so callers need not catch the checked exception.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
