/*
 * Snapshots a port's origin and scale so they can be written back, compared, or used to redraw the
 * port they came from.
 */
package de.telnetec.ports;

import unnamed.Refreshable;
import unnamed.ObjectModel;

/**
 * Stores the origin and scale of a EuclideanPort so that they can be
 * restored and compared later.
 */
public class EucTransRestorer implements ObjectModel, Refreshable {

  private int savedX, savedY;
  private double savedZoom;
  private EuclideanPort port;

  public EucTransRestorer() {}

  public EucTransRestorer(EuclideanPort port) {
    this.assignFrom(port);
  }

  /**
   * Also remembers the port that redraw uses; the no-argument constructor leaves it null until
   * assignFrom runs.
   */
  public void assignFrom(Object eucTrans) {
    EuclideanPort euclideanPort = (EuclideanPort) eucTrans;
    savedX = euclideanPort.origin.x;
    savedY = euclideanPort.origin.y;
    savedZoom = euclideanPort.scale;
    port = euclideanPort;
  }

  public void copyTo(Object eucTrans) {
    EuclideanPort euclideanPort = (EuclideanPort) eucTrans;
    euclideanPort.origin.x = savedX;
    euclideanPort.origin.y = savedY;
    euclideanPort.scale = savedZoom;
  }

  /**
   * The comparison is exact, including the double scale compared with ==.
   */
  public boolean isEqualTo(Object eucTrans) {
    EuclideanPort euclideanPort = (EuclideanPort) eucTrans;
    return euclideanPort.origin.x == savedX && euclideanPort.origin.y == savedY
        && euclideanPort.scale == savedZoom;
  }

  public ObjectModel copy() {
    return new EucTransRestorer();
  }

  /**
   * Rebuilds the view, recomputes the transform, then repaints; always returns true.
   */
  public boolean redraw() {
    port.rebuildView();
    port.recomputeTransform();
    port.repaint();
    return true;
  }

}
