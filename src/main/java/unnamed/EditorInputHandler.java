/*
 * Turns AWT mouse and key events from a CinderellaPort into calls on the current tool, passing the
 * model position in the shared pointBuffer. A left press starts a drag (any button in debugMode),
 * the matching release ends it, and a release close to the press also dispatches a click. Control
 * held at the press selects the secondary tool set for the whole gesture. Popup triggers open a
 * menu built from the objects under the pointer.
 */
package unnamed;

import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class EditorInputHandler implements InputListener {
  private static Log log = Log.getLogger("cinderella.UI");
  private App app;
  public Kernel pointBuffer = new Kernel();
  private int pressX;
  private int pressY;
  private boolean dragging = false;
  private boolean controlDown = false;
  private boolean ignoreEvents = false;
  /**
   * Keyed by App, so there is one handler per document; entries are never removed here.
   */
  private static Hashtable instances = new Hashtable(3);

  /**
   * The cinderella.capture setting is read only when a document first asks, so the handler type
   * stays fixed for that document.
   */
  public static InputListener getInstance(App document) {
    if (instances.get(document) == null) {
      if (App.getInstance().getBoolean("cinderella.capture", false))
        instances.put(document, new CapturingInputHandler(document));
      else {
        instances.put(document, new EditorInputHandler(document));
      }
    }

    return (EditorInputHandler) instances.get(document);
  }

  public EditorInputHandler(App document) {
    this.app = document;
  }

  public void mouseClicked(MouseEvent ev) {
  }

  public void mousePressed(MouseEvent ev) {
    log.trace("MP");
    this.pressX = ev.getX();
    this.pressY = ev.getY();

    this.ignoreEvents = false;
    this.controlDown = ev.isControlDown();
    ToolController tc = (ToolController) (this.controlDown ? this.app.secondaryTools.tool
        : this.app.tools.tool);

    // When the tool accepts popups, the menu replaces the press: no drag starts and no press is
    // dispatched.
    if (ev.isPopupTrigger()) {
      if (tc.acceptsPopup()) {
        showPopupMenu(ev);
        return;
      }
    }

    // Only the left button drags unless debugMode is on.
    if ((PlatformInfo.debugMode) || ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
      // A press while a drag is still open is ignored, as is one with y above the port.
      if (this.dragging)
        return;
      if (ev.getY() < 0) {
        return;
      }
      this.dragging = true;

      CinderellaPort source = (CinderellaPort) ev.getSource();
      // Fills pointBuffer, which the tool then reads as the model position.
      source.screenToModel(ev.getPoint(), this.pointBuffer);

      // A sticky port passes events only to tools marked alwaysActive; the same test guards every
      // dispatch.
      if ((!source.sticky) || (tc.alwaysActive)) {
        dispatchPress(tc, ev, source);
      }
    }
  }

  public void mouseReleased(MouseEvent ev) {
    if (this.ignoreEvents) {
      this.dragging = false;
      return;
    }
    // Offset from the press, used below to tell a click from a drag.
    int movedX = this.pressX - ev.getX();
    int movedY = this.pressY - ev.getY();

    ToolController tc = (ToolController) (this.controlDown ? this.app.secondaryTools.tool
        : this.app.tools.tool);

    if (ev.isPopupTrigger()) {
      if (tc.acceptsPopup()) {
        showPopupMenu(ev);
        return;
      }
    }

    if ((PlatformInfo.debugMode) || ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
      // A release with no open drag dispatches no release.
      if (!this.dragging)
        return;
      this.dragging = false;

      CinderellaPort source = (CinderellaPort) ev.getSource();

      source.screenToModel(ev.getPoint(), this.pointBuffer);

      if ((!source.sticky) || (tc.alwaysActive)) {
        dispatchRelease(tc, ev, source);
      }
    }

    // Counts as a click when the squared distance is below 10. A move of (2,2) gives 8, a click; a
    // move of (3,1) gives 10, not a click. This test runs for any button, after the release
    // dispatch.
    int sqDist = movedX * movedX + movedY * movedY;
    if (sqDist < 10) {
      CinderellaPort source = (CinderellaPort) ev.getSource();
      source.screenToModel(ev.getPoint(), this.pointBuffer);

      if (this.ignoreEvents)
        return;
      if ((!source.sticky) || (tc.alwaysActive)) {
        dispatchClick(tc, ev, source);
      }
    }
  }

  public void mouseEntered(MouseEvent ev) {
  }

  public void mouseExited(MouseEvent ev) {
  }

  public void mouseDragged(MouseEvent ev) {
    if (this.ignoreEvents)
      return;
    if (!this.dragging)
      return;
    CinderellaPort source = (CinderellaPort) ev.getSource();

    source.screenToModel(ev.getPoint(), this.pointBuffer);

    ToolController tc = (ToolController) (this.controlDown ? this.app.secondaryTools.tool
        : this.app.tools.tool);

    if ((!source.sticky) || (tc.alwaysActive)) {
      dispatchDrag(tc, ev, source);
    }
  }

  public void mouseMoved(MouseEvent ev) {
    if (this.ignoreEvents) {
      return;
    }
    CinderellaPort source = (CinderellaPort) ev.getSource();

    source.screenToModel(ev.getPoint(), this.pointBuffer);

    // A move has no preceding press, so Control is read from this event itself.
    ToolController tc = (ToolController) (ev.isControlDown() ? this.app.secondaryTools.tool
        : this.app.tools.tool);

    if ((!source.sticky) || (tc.alwaysActive)) {
      dispatchMove(tc, ev, source);
    }
  }

  private void showPopupMenu(MouseEvent ev) {
    // No menu is shown while EditState is active.
    if (EditState.isActive())
      return;
    CinderellaPort source = (CinderellaPort) ev.getSource();
    int x = ev.getX();
    int y = ev.getY();
    PopupMenu popup = null;

    this.app.collector.clear();
    this.app.collector.collectHits(source, x, y);
    int size = this.app.collector.actions.size();
    // Several hits give a parent menu titled whichObject with one submenu per hit, skipping nulls.
    // One hit uses its own menu; no hit falls back to the port's menu.
    if (size > 1) {
      popup = new PopupMenu(Localizer.translateMenu("whichObject"));
      for (int i = 0; i < size; ++i) {
        PopupMenu objectPopup = ((Action) this.app.collector.actions
            .elementAt(i)).createPopupMenu();
        if (objectPopup != null)
          popup.add(objectPopup);
      }
    } else if (size == 1) {
      popup = ((Action) this.app.collector.actions.elementAt(0)).createPopupMenu();
      if (popup != null && App.getInstance().getBoolean("cinderella.showtitleonpopup", false)) {
        popup.insert(popup.getLabel(), 0);
        popup.insertSeparator(1);
      }
    } else {
      popup = source.createPopupMenu();
    }
    if (popup != null) {
      // The popup is added to the port's frame before it is shown, with coordinates converted from
      // the port to the frame.
      WindowUtil.frameOf(source).add(popup);
      popup.show(WindowUtil.frameOf(source), WindowUtil.xOffsetIn(source, x),
          WindowUtil.yOffsetIn(source, y));
    }
  }

  public void keyTyped(KeyEvent ev) {
    if (log.isTraceEnabled()) {
      log.trace(ev);
    }
    // Space opens the menu named by the cinderella.menuname property.
    if (ev.getKeyChar() == ' ') {
      String menuConfig = App.getInstance().getProperty("cinderella.menuname");
      this.app.showMenu(menuConfig);
    }
  }

  public void keyPressed(KeyEvent ev) {
    if (log.isTraceEnabled()) {
      log.trace(ev);
    }
  }

  public void keyReleased(KeyEvent ev) {
    // Escape cancels and resets only the primary tool, even during a Control gesture.
    if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
      ((ToolController) this.app.tools.tool).cancel();
      ((ToolController) this.app.tools.tool).reset();
    }
  }

  public void dispatchPress(ToolController tool, MouseEvent ev,
      CinderellaPort source) {
    tool.mousePressed(ev, this.pointBuffer, source);
  }

  public void dispatchRelease(ToolController tool, MouseEvent ev,
      CinderellaPort source) {
    tool.mouseReleased(ev, this.pointBuffer, source);
  }

  public void dispatchClick(ToolController tool, MouseEvent ev,
      CinderellaPort source) {
    tool.handleClick(ev, this.pointBuffer, source);
  }

  public void dispatchDrag(ToolController tool, MouseEvent ev,
      CinderellaPort source) {
    tool.mouseDragged(ev, this.pointBuffer, source);
  }

  public void dispatchMove(ToolController tool, MouseEvent ev,
      CinderellaPort source) {
    tool.mouseMoved(ev, this.pointBuffer, source);
  }
}
