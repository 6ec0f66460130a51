/*
 * Holds the circuit editor's model and draws it: component groups, placed components, wires
 * between Endpoints, and the free (non-pin) endpoints in nodes. The drawing handler edits through
 * the LogicManager methods: connect adds a wire, commit keeps the chain and spreads levels, and
 * cancel removes wires back to the count that markWireCount saved. propagateNodes copies pin
 * references along wires until a pass changes nothing, then zeroes and re-propagates levels. The
 * background thread runs it each time a component's tick reports a change, holding the wires lock
 * meanwhile.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Canvas holding the palette groups, placed components, wires and free wire nodes. A background
 * thread repaints while any component's tick() reports a change.
 */
public class CircuitPanel extends Component implements Runnable, LogicManager {
  public App document;
  public Dimension canvasSize;
  public DrawingToolHandler mouseInput = new DrawingToolHandler();
  /**
   * Lets createGroups build the groups only once; paint calls createGroups on every repaint, and
   * clear resets this flag to force a rebuild.
   */
  private boolean initialized = false;
  public Vector componentGroups = new Vector();
  public Vector components = new Vector();
  public Vector wires = new Vector();
  public Vector nodes = new Vector();
  /**
   * The group drawn a second time on top of the others and the one kept activated; setCurrentGroup
   * dereferences it, so createGroups must have run first.
   */
  public ComponentGroup currentGroup = null;
  public ComponentGroup geometryGroup = null;
  /**
   * Counts background loop iterations since the last restartThread.
   */
  public int frameCount;
  public boolean locked = false;
  public Font plainFont = new Font("sansserif", Font.PLAIN, 10);
  public Font boldFont = new Font("sansserif", Font.BOLD, 10);
  /**
   * Wire count at the last commit or delete; rollbackWires trims wires back down to it.
   */
  public int savedWireCount;
  public Endpoint lastNode;
  public Hardware selectedComponent = null;
  public Wire lastWire = null;
  /**
   * Set by removeDeleted when a component is deleted; createGroups clears it.
   */
  public boolean dirty = false;

  public void clear() {
    this.componentGroups.removeAllElements();
    this.components.removeAllElements();
    this.nodes.removeAllElements();
    this.wires.removeAllElements();

    // Without the initialized reset below, createGroups would return at once and leave no groups,
    // so a later setCurrentGroup or paint would fail on the null currentGroup.
    this.currentGroup = null;
    this.geometryGroup = null;
    this.lastNode = null;
    this.lastWire = null;
    this.selectedComponent = null;
    this.initialized = false;

    createGroups();
  }

  public void createGroups() {
    if (this.initialized)
      return;
    this.initialized = true;
    // Each init gets the panel, document, names, a title and the indexes 0 to 5; the Vector it
    // returns is also added to components.
    ComponentGroup gates = new ComponentGroup();

    String[] GateNames = { "And", "Nand", "Or", "Nor", "Xor", "Not" };
    addComponents(gates.init(this, this.document, GateNames, "Gates", 0));
    this.componentGroups.addElement(gates);
    this.currentGroup = gates;

    gates = new ComponentGroup();
    String[] Gates3Names = { "And3", "Nand3", "Or3", "Nor3" };
    addComponents(gates.init(this, this.document, Gates3Names, "Gates3", 1));
    this.componentGroups.addElement(gates);

    ComponentGroup ffGates = new ComponentGroup();
    String[] FlipFlopNames = { "TFF", "DFF", "JKFF", "DRFF", "RSFF", "Clock" };
    addComponents(ffGates.init(this, this.document, FlipFlopNames,
        "Flip-Flops", 2));
    this.componentGroups.addElement(ffGates);

    ComponentGroup InOut = new ComponentGroup();
    String[] ioNames = { "Lamp", "GeoExport", "Switch", "Pulse", "Counter",
        "Oszi" };
    addComponents(InOut.init(this, this.document, ioNames, "IO", 3));
    this.componentGroups.addElement(InOut);

    ComponentGroup cmpGroup = new ComponentGroup();
    String[] cmpNames = { "HA", "VA", "Delay", "Multiplexer" };
    addComponents(cmpGroup.init(this, this.document, cmpNames, "Circuits", 4));
    this.componentGroups.addElement(cmpGroup);

    // Starts with no names; addGeoElement later adds Geo components through this group.
    ComponentGroup geometry = new ComponentGroup();
    String[] geomNames = new String[0];
    addComponents(geometry.init(this, this.document, geomNames, "Geometry", 5));
    this.componentGroups.addElement(geometry);

    this.geometryGroup = geometry;

    // Only the first group, Gates, is activated; setCurrentGroup handles later switches.
    this.currentGroup.activate();
    this.dirty = false;
  }

  public boolean isDirty() {
    return this.dirty;
  }

  public void markWireCount() {
    this.savedWireCount = wires.size();
  }

  /**
   * Calls clearWireEnds on both ends of every wire; updateWires then calls addWireEnd once per
   * wire end, so an endpoint shared by three wires receives three calls.
   */
  public void resetWires() {
    for (int i = 0; i < this.wires.size(); ++i) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.start.clearWireEnds();
      wire.end.clearWireEnds();
    }
  }

  public void updateWires() {
    resetWires();
    for (int i = 0; i < this.wires.size(); ++i) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.start.addWireEnd();
      wire.end.addWireEnd();
    }
  }

  /**
   * Removes the newest wires first. Only each removed wire's end leaves nodes, and its start
   * stays. For example, with 7 wires and savedWireCount 4, the last three wires are dropped.
   */
  public void rollbackWires() {
    while (this.wires.size() > this.savedWireCount) {
      Wire wire = (Wire) this.wires.lastElement();
      this.nodes.remove(wire.end);
      this.wires.remove(wire);
    }
  }

  /**
   * Each pass copies a pin reference across any wire that has exactly one end set, so a chain of n
   * wires away from a pin needs up to n passes. The loop ends after a pass that changes nothing.
   */
  public void propagateNodes() {
    boolean changed = true;
    while (changed) {
      changed = false;
      for (int i = 0; i < this.wires.size(); ++i) {
        Wire wire = (Wire) this.wires.elementAt(i);

        if ((wire.start.getPort() != null) && (wire.end.getPort() == null)) {
          wire.end.setPort(wire.start.getPort());
          wire.setPort(wire.start.getPort());
          changed = true;
        }

        if ((wire.end.getPort() != null) && (wire.start.getPort() == null)) {
          wire.start.setPort(wire.end.getPort());
          wire.setPort(wire.end.getPort());
          changed = true;
        }
        // Both ends already set: the wire takes the end's pin. changed stays false because no
        // endpoint moved.
        if ((wire.end.getPort() != null) && (wire.start.getPort() != null)
            && (wire.getPort() == null)) {
          wire.setPort(wire.end.getPort());
        }
      }
    }

    // All levels are zeroed before any propagate call, so no later reset can overwrite what a
    // propagate set.
    for (int i = 0; i < this.wires.size(); ++i) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.start.setLevel(0);
      wire.end.setLevel(0);
    }

    for (int i = 0; i < this.wires.size(); ++i) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.start.propagate();
      wire.end.propagate();
    }
  }

  // Rounds to the nearest point of the 15-pixel grid.
  public int snapX(int x) {
    // For example, 22 becomes 29 and then 15, while 23 becomes 30 and stays. For -10, Java's
    // sign-keeping % turns -3 into 0.
    x += 7;
    x -= x % 15;
    return x;
  }

  /**
   * Same rule as snapX, on the vertical axis.
   */
  public int snapY(int y) {
    y += 7;
    y -= y % 15;
    return y;
  }

  public void setDocument(App doc) {
    this.document = doc;
  }

  /**
   * restartThread calls isAlive on the current thread, so an unstarted Thread is created first;
   * restartThread then starts a fresh one.
   */
  public CircuitPanel() {
    addMouseListener(this.mouseInput);
    addMouseMotionListener(this.mouseInput);
    this.mouseInput.setCanvas(this);
    this.thread = new Thread(this);
    restartThread();
  }

  public void addComponents(Vector components) {
    for (int i = 0; i < components.size(); ++i) {
      Hardware component = (Hardware) components.elementAt(i);
      this.components.addElement(component);
    }
  }

  public int getCanvasWidth() {
    return getSize().width;
  }

  public int getCanvasHeight() {
    return getSize().height;
  }

  public void drawGrid(Graphics g) {
    g.setColor(Color.white);
    // Draws one white dot every 15 pixels, matching the snapX and snapY spacing.
    for (int i = 0; i < getCanvasWidth(); i += 15) {
      for (int t = 0; t < getCanvasHeight(); t += 15) {
        g.drawLine(i, t, i, t);
      }
    }
  }

  public void setCurrentGroup(ComponentGroup newCollection) {
    this.currentGroup.deactivate();
    this.currentGroup = newCollection;
    this.currentGroup.activate();
  }

  public void paint(Graphics g) {
    g.setFont(this.plainFont);
    g.setColor(this.document.colors.getBackground());

    g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());

    // document is dereferenced just above, so setDocument must come before the first paint; the
    // groups are then built with that document.
    createGroups();
    drawGrid(g);

    // Recomputed on every paint and capped at 630 by 350. A 1024x768 screen gives 630x350; a
    // 600x300 screen gives 600x284.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.canvasSize = new Dimension(Math.min(630, screenSize.width), Math
        .min(350, screenSize.height - 16));

    for (int i = 0; i < this.componentGroups.size(); ++i) {
      ((ComponentGroup) this.componentGroups.elementAt(i)).paint(g);
    }
    this.currentGroup.paint(g);

    for (int i = 0; i < this.components.size(); ++i) {
      ((Hardware) this.components.elementAt(i)).paint(g, this);
    }
    // Drawing order sets the layers: selection highlights lie under the wire lines, and ports are
    // drawn last, over everything else.
    for (int i = 0; i < this.wires.size(); ++i) {
      ((Wire) this.wires.elementAt(i)).paintSelection(g);
    }
    for (int i = 0; i < this.wires.size(); ++i) {
      ((Wire) this.wires.elementAt(i)).paintWire(g);
    }

    for (int i = 0; i < this.nodes.size(); ++i) {
      ((Endpoint) this.nodes.elementAt(i)).paint(g);
    }

    for (int j = 0; j < this.components.size(); ++j)
      ((Hardware) this.components.elementAt(j)).paintPorts(g, this);
  }

  /**
   * Searches groups, then components, nodes and wires, each from the last entry to the first. The
   * newest item wins, and any group hit beats the canvas.
   */
  public Object findObjectAt(int x, int y) {
    Object result = null;
    for (int i = this.componentGroups.size() - 1; i >= 0; --i) {
      result = ((ComponentGroup) this.componentGroups.elementAt(i)).findAt(x, y);
      if (result != null) {
        return result;
      }
    }
    for (int i = this.components.size() - 1; i >= 0; --i) {
      result = ((Hardware) this.components.elementAt(i)).findAt(x, y);
      if (result != null) {
        return result;
      }
    }
    for (int i = this.nodes.size() - 1; i >= 0; --i) {
      result = ((Endpoint) this.nodes.elementAt(i)).findAt(x, y);
      if (result != null) {
        return result;
      }
    }
    for (int i = this.wires.size() - 1; i >= 0; --i) {
      result = ((Wire) this.wires.elementAt(i)).hitTest(x, y);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  private boolean running = false;
  private Thread thread;

  /**
   * Clears running and polls every 10 ms until the old thread leaves run, which can take up to one
   * 150 ms sleep. A new Thread is then made because a Thread cannot be started twice.
   */
  public void restartThread() {
    this.frameCount = 0;
    while (this.thread.isAlive()) {
      this.running = false;
      try {
        Thread.sleep(10L);
      } catch (InterruptedException ex) {
      }
    }
    if (!this.thread.isAlive()) {
      this.running = true;
      onThreadStart();
      this.thread = new Thread(this);
      // the program ends with its windows, whether this thread runs or not
      this.thread.setDaemon(true);
      this.thread.start();
    }
  }

  public void onThreadStart() {
  }

  public boolean enabled = false;

  public void run() {
    long time = 0L;
    while (this.running) {
      this.frameCount += 1;
      time = System.currentTimeMillis();
      updateComponents();
      long ts = System.currentTimeMillis();
      // Sleeps for the rest of a 150 ms frame, clamped to 10 to 150 ms. An update taking 40 ms
      // gives 110; one taking 200 ms gives 10.
      long sleep = Math.min(150L, Math.max(10L, (time + 150L) - ts));
      try {
        @SuppressWarnings("unused") Thread th = this.thread;
        Thread.sleep(sleep);
      } catch (InterruptedException ex) {
        // An interrupt ends the loop at once without clearing running.
        return;
      }
    }
  }

  /**
   * Asks every non-null component and repaints once if any changed. |= does not short-circuit,
   * so every component is still asked after a true answer.
   * Asking is each component's tick (Hardware.tick); the wires then take the new levels.
   */
  private void updateComponents() {
    boolean nextLocked = false;
    // a copy: the event thread may delete components meanwhile
    Vector components = (Vector) this.components.clone();
    for (int i = 0; i < components.size(); ++i) {
      Hardware component = (Hardware) components.elementAt(i);
      if (component != null) {
        nextLocked |= component.tick();
      }
    }

    if (nextLocked) {
      // held, so the event thread deletes no wire while the levels spread
      synchronized (this.wires) {
        propagateNodes();
      }
      this.repaint();
    }
  }

  /**
   * If a already carries a pin, b and the new wire take it at once; otherwise propagateNodes fills
   * them in later. lastNode and lastWire are set to the new wire and its end.
   */
  public void connect(Endpoint a, Endpoint b) {
    this.lastNode = b;
    this.lastWire = new Wire();
    this.lastWire.start = a;
    this.lastWire.end = b;
    this.wires.addElement(this.lastWire);

    if (a.getPort() != null) {
      this.lastWire.setPort(a.getPort());
      b.setPort(a.getPort());
    }
  }

  /**
   * Clears the selection flag on every component, wire and node; selectedComponent keeps its
   * value.
   */
  public void resetStates() {
    for (int i = 0; i < this.components.size(); ++i) {
      ((Hardware) this.components.elementAt(i)).setSelected(false);
    }
    for (int i = 0; i < this.wires.size(); ++i) {
      ((Wire) this.wires.elementAt(i)).setSelected(false);
    }
    for (int i = 0; i < this.nodes.size(); ++i) {
      ((Endpoint) this.nodes.elementAt(i)).setSelected(false);
    }
  }

  public Vector pathWires = new Vector();

  /**
   * Returns the first other wire in wires order that touches node, so at a branch only that wire
   * is followed.
   */
  private Wire findConnectedWire(Wire thisWire, Endpoint node) {
    for (int i = 0; i < this.wires.size(); ++i) {
      Wire w = (Wire) this.wires.elementAt(i);
      if ((w != thisWire) && ((w.start == node) || (w.end == node))) {
        return w;
      }
    }
    return null;
  }

  /**
   * Walks outward from both ends of seed to an open endpoint, following only the first other wire
   * at each node. A walk also stops at a node with no other wire, or at a wire it already holds
   * (a closed loop). Returns the shared pathWires, which the next call overwrites.
   */
  public Vector collectNet(Wire seed) {
    // start and end advance to the far end of each added wire, so each walk moves one wire further
    // per step.
    Endpoint start = seed.start;
    Endpoint end = seed.end;
    this.pathWires.removeAllElements();
    this.pathWires.addElement(seed);
    Wire next;
    Wire previous = seed;
    while (!start.isOpen()) {
      next = findConnectedWire(previous, start);
      if (next == null || this.pathWires.contains(next))
        break;
      previous = next;
      if (next != null) {
        this.pathWires.addElement(next);
        if (next.start == start) {
          start = next.end;
        } else if (next.end == start) {
          start = next.start;
        }
      }
    }
    previous = seed;
    while (!end.isOpen()) {
      next = findConnectedWire(previous, end);
      if (next == null || this.pathWires.contains(next))
        break;
      previous = next;
      if (next != null) {
        this.pathWires.addElement(next);
        if (next.start == end) {
          end = next.end;
        } else if (next.end == end) {
          end = next.start;
        }
      }
    }
    return this.pathWires;
  }

  /**
   * Only the wires that collectNet reaches are reset; branches it skips keep their state.
   */
  public void resetNet(Wire w) {
    Vector path = collectNet(w);
    for (int i = 0; i < path.size(); ++i) {
      ((Wire) path.elementAt(i)).resetState();
    }
  }

  /**
   * The --i after each remove offsets the shift of later elements, so the next one is not skipped.
   * Only deleted components set dirty.
   */
  public void removeDeleted() {
    for (int i = 0; i < this.components.size(); ++i) {
      SelectableItem c = (Hardware) this.components.elementAt(i);
      if (c.isSelected()) {
        this.components.remove(c);
        --i;
        this.dirty = true;
      }
    }

    for (int i = 0; i < this.wires.size(); ++i) {
      SelectableItem c = (Wire) this.wires.elementAt(i);
      if (c.isSelected()) {
        this.wires.remove(c);
        --i;
      }
    }
    rebuildNodes();
  }

  /**
   * Clears every pin reference and rebuilds nodes from wire ends that are not Pins, skipping
   * duplicates. propagateNodes then restores the references from the pins.
   */
  public void rebuildNodes() {
    for (int c = 0; c < this.components.size(); ++c) {
      ((Hardware) this.components.elementAt(c)).resetPorts();
    }
    this.nodes.removeAllElements();
    for (int i = 0; i < this.wires.size(); ++i) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.setPort((Pin) null);
      wire.start.setPort((Pin) null);
      wire.end.setPort((Pin) null);
      if ((!this.nodes.contains(wire.start)) && (!(wire.start instanceof Pin))) {
        this.nodes.addElement(wire.start);
      }

      if ((!this.nodes.contains(wire.end)) && (!(wire.end instanceof Pin))) {
        this.nodes.addElement(wire.end);
      }
    }
    propagateNodes();
  }

  public void addGeoElement(PGElement e) {
    System.err.println("Hardware Add " + e.label + " " + this.document);

    // The group creates a "Geo" component; it is given the element, added to components, and the
    // group is refreshed.
    GeoComponent comp = (GeoComponent) this.geometryGroup.createComponent("Geo",
        this, this.document);
    comp.setElement(e);
    this.components.addElement(comp);
    this.geometryGroup.refresh();
    repaint();
  }

  public void convertSelected() {
    if ((this.selectedComponent instanceof CompiledComponent)) {
      convertComponent(this.selectedComponent);
    }
  }

  private void convertComponent(Hardware c) {
    // The library cache is reset before compiling; the compiler then runs prepare, compile, link
    // and finish in that order before getOutput.
    this.document.library.cache.reset();
    HardwareCompiler compiler = new HardwareCompiler();
    compiler.setHardware(c);
    compiler.setSymbols(this.document.getSymbols());
    compiler.setLibrary(this.document.library);
    compiler.setElements(new ElementList());
    compiler.prepare();
    compiler.compile();
    compiler.link();
    compiler.finish();
    PGElement[] result = compiler.getOutput();
    // Each output element is looked up in the document and marked. The component then keeps the
    // document and compiler.
    for (int i = 0; i < result.length; ++i) {
      PGElement e2 = this.document.findElement(result[i]);
      e2.setMarked(true);
    }
    ((CompiledComponent) c).document = this.document;
    ((CompiledComponent) c).compiler = compiler;
    this.document.refresh();
    this.document.panel.getCanvasWidth();
  }

  // The drawing handler's names (DrawingToolHandler) for the members above: the component it
  // drags, hits, grid, selection, wire chains (attachPoint; commit ends one, cancel drops it) and
  // deleting.
  public MovableElement activeElement = null;

  public Object objectAt(int x, int y) {
    return findObjectAt(x, y);
  }

  public int toGridX(int x) {
    return snapX(x);
  }

  public int toGridY(int y) {
    return snapY(y);
  }

  public void deselectAll() {
    resetStates();
  }

  public void clearSelection() {
    resetStates();
  }

  /** Selects o alone; a component becomes the selected component. */
  public void selectObject(SelectableItem o) {
    resetStates();
    o.setSelected(true);
    if (o instanceof Hardware)
      this.selectedComponent = (Hardware) o;
  }

  /** Selects the component being dragged. */
  public void refreshSelection() {
    if (this.activeElement instanceof SelectableItem)
      selectObject((SelectableItem) this.activeElement);
  }

  public void attachPoint(Endpoint a, Endpoint b) {
    connect(a, b);
  }

  /** Adds the construction elements the part stands for to the document. */
  public void addConstruction(ConstructionElement c) {
    // c must be a Hardware for this cast; convertSelected converts it only when it is a
    // CompiledComponent.
    this.selectedComponent = (Hardware) c;
    convertSelected();
  }

  /** The wire chain is kept; its net takes the level of the pin that drives it. */
  public void commit() {
    // Saving the count first makes the new chain permanent: a later cancel can remove only wires
    // added after this point.
    markWireCount();
    propagateNodes();
  }

  public void cancel() {
    rollbackWires();
  }

  public void deleteSelected() {
    removeDeleted();
    // Resaves the count after deletion, so a later rollback measures against the smaller list.
    markWireCount();
  }

  /** A logic element of the construction joins the Geometry group (App.logicManager). */
  public void register(PGLogic logic) {
    addGeoElement(logic);
  }

  public void save(PrintWriter out) {
    // updateWires refreshes the endpoint counts first; all components are then written before all
    // wires.
    updateWires();
    for (int i = 0; i < this.components.size(); ++i) {
      ((Hardware) this.components.elementAt(i)).save(out);
    }
    for (int i = 0; i < this.wires.size(); ++i)
      ((Wire) this.wires.elementAt(i)).save(out);
  }
}
