/*
 * Records every mouse event that reaches a tool as one text line. It writes the line to the
 * capture log, keeps it in capturedEvents, and then calls the inherited dispatch, so the tool
 * still gets the event as usual. Each line holds, as semicolon-separated key=value pairs: the
 * event kind, the tool's command name, the port index, the raw AWT event fields and the model
 * coordinates in pointBuffer. Moves are recorded only when the cinderella.capture.moves setting is
 * on.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class CapturingInputHandler extends EditorInputHandler {
  public Log captureLog = Log.getLogger("cinderella.capture");

  /**
   * Nothing here removes entries, so the list grows by one line per recorded event for the life of
   * the handler.
   */
  public Vector capturedEvents = new Vector();
  /**
   * Read once, when the handler is created; changing the setting later does not affect an existing
   * handler.
   */
  public boolean captureMoves = App.getInstance().getBoolean("cinderella.capture.moves",
      false);

  public CapturingInputHandler(App doc) {
    super(doc);
  }

  public void dispatchPress(ToolController tool, MouseEvent ev, CinderellaPort source)
  {
    // The line is written before the tool handles the event, so it shows the state the tool
    // received.
    record("pressed", tool, source, ev);
    super.dispatchPress(tool, ev, source);
  }

  public void dispatchRelease(ToolController tool, MouseEvent ev, CinderellaPort source)
  {
    record("released", tool, source, ev);
    super.dispatchRelease(tool, ev, source);
  }

  public void dispatchClick(ToolController tool, MouseEvent ev, CinderellaPort source)
  {
    record("clicked", tool, source, ev);
    super.dispatchClick(tool, ev, source);
  }

  public void dispatchDrag(ToolController tool, MouseEvent ev, CinderellaPort source)
  {
    record("dragged", tool, source, ev);
    super.dispatchDrag(tool, ev, source);
  }

  public void dispatchMove(ToolController tool, MouseEvent ev, CinderellaPort source)
  {
    if (this.captureMoves) {
      record("moved", tool, source, ev);
    }
    super.dispatchMove(tool, ev, source);
  }

  private void record(String mode, ToolController tool, CinderellaPort source,
      MouseEvent ev) {
    StringBuffer line = new StringBuffer();
    line.append("type=");
    line.append(mode);
    line.append(";mode=");
    line.append(tool.getCommandName());
    line.append(";port=");
    line.append(source.getPortIndex());

    line.append(describeEvent(ev));
    // pointBuffer is inherited; each mouse handler fills it through screenToModel just before
    // dispatching, so it holds the model position of this event.
    line.append(describeComplex(this.pointBuffer));
    String param = line.toString();
    this.captureLog.info(param);
    this.capturedEvents.add(param);
  }

  /**
   * Appends the six Kernel fields in a fixed order: x, y and z, each as a real part then an
   * imaginary part.
   */
  public static String describeComplex(Kernel kernel)
  {
    StringBuffer line = new StringBuffer();
    line.append(";xr=");
    line.append(kernel.xRe);
    line.append(";xi=");
    line.append(kernel.xIm);
    line.append(";yr=");
    line.append(kernel.yRe);
    line.append(";yi=");
    line.append(kernel.yIm);
    line.append(";zr=");
    line.append(kernel.zRe);
    line.append(";zi=");
    line.append(kernel.zIm);
    return line.toString();
  }

  /**
   * For a press at (40, 25) the result begins ";x=40;y=25;clickcount=" and continues with the
   * popup flag, modifier bits, timestamp and event id.
   */
  private static String describeEvent(MouseEvent ev) {
    StringBuffer s = new StringBuffer();
    s.append(";x=");
    s.append(ev.getX());
    s.append(";y=");
    s.append(ev.getY());
    s.append(";clickcount=");
    s.append(ev.getClickCount());
    s.append(";popuptrigger=");
    s.append(ev.isPopupTrigger());
    s.append(";modifiers=");
    s.append(ev.getModifiers());
    s.append(";when=");
    s.append(ev.getWhen());
    s.append(";id=");
    s.append(ev.getID());
    return s.toString();
  }
}
