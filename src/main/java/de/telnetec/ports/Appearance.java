/*
 * A mutable set of drawing attributes for a geometric element, with flags for selection, highlight
 * and visibility. copyFrom is the copy routine behind the copy constructor, copyTo, assignFrom and
 * copy, and isEqualTo compares the same eleven fields that copyFrom copies. Size, selected,
 * visible, selectable and highlighted take part in neither. The accessors named for the inspector
 * map onto these fields; for example, point size maps to penWidth and line size to lineStyle.
 */
package de.telnetec.ports;

import unnamed.AppearanceDefaults;
import unnamed.ObjectModel;

public class Appearance implements Cloneable, ObjectModel {

  public int layer;
  /**
   * Defaults to 5 and is the value read and written as color2.
   */
  public int size = 5;
  public int penWidth;
  public int lineStyle;
  public int clipping;
  public int overlap;

  public int visibility;
  public boolean selected;
  public boolean visible = true;
  public boolean selectable;
  public boolean highlighted;
  public boolean labeled;
  public boolean pinned;
  private int plane = 0;
  public boolean locked = false;
  public boolean hidden = false;

  /**
   * Size, the selection flags, locked and hidden keep their field defaults here.
   */
  public Appearance(int layer, int penWidth, int lineStyle,
      int clipping, int overlap, int visibility, boolean labeled,
      boolean pinned, int plane) {
    this.layer = layer;
    this.penWidth = penWidth;
    this.lineStyle = lineStyle;
    this.clipping = clipping;
    this.visibility = visibility;
    this.labeled = labeled;
    this.pinned = pinned;
    this.overlap = overlap;
    this.plane = plane;
  }

  public void copyFrom(Appearance a) {
    layer = a.layer;
    penWidth = a.penWidth;
    lineStyle = a.lineStyle;
    clipping = a.clipping;
    visibility = a.visibility;
    labeled = a.labeled;
    pinned = a.pinned;
    overlap = a.overlap;
    plane = a.plane;
    locked = a.locked;
    hidden = a.hidden;
  }

  /**
   * Fields that copyFrom skips take their defaults, so a copy has size 5 and visible true.
   */
  public Appearance(Appearance a) {
    copyFrom(a);
  }

  /**
   * Throws ClassCastException for an object that is not an Appearance.
   */
  public boolean isEqualTo(Object anObj) {
    Appearance a = (Appearance) anObj;
    return   (layer == a.layer &&
             penWidth == a.penWidth &&
             lineStyle == a.lineStyle &&
             clipping == a.clipping &&
             visibility == a.visibility &&
             labeled == a.labeled &&
             pinned == a.pinned &&
             overlap == a.overlap &&
             plane == a.plane &&
             locked == a.locked &&
             hidden == a.hidden);
  }

  public void copyTo(Object anObj) {
    Appearance a = (Appearance) anObj;
    a.copyFrom(this);
  }

  public void assignFrom(Object anObj) {
    Appearance a = (Appearance) anObj;
    this.copyFrom(a);
  }

  /**
   * The colour is stored as the layer number that getLayer returns.
   */
  public void setColor(int layer) {
    this.layer = layer;
  }

  public int getLayer() {
    return layer;
  }

  public void setClipping(int clipping) {
    this.clipping = clipping;
  }

  /**
   * Reads the boolean visible flag, not the integer visibility.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * A point is drawn filled: a dark ring around its colour, as the Euclidean view draws every
   * point.
   */
  public boolean isFilled() {
    return true;
  }

  public boolean isSelectable() {
    return selectable;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setOverlap(int overlap) {
    this.overlap = overlap;
  }

  public void setPointSize(int penWidth) {
    this.penWidth = penWidth;
  }

  public void setLineSize(int lineStyle) {
    this.lineStyle = lineStyle;
  }

  public int getPlane() {
    return plane;
  }

  public void setPlane(int plane) {
    this.plane = plane;
  }

  public void setLabeled(boolean labeled) {
    this.labeled = labeled;
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public void setVisibility(int visibility) {
    this.visibility = visibility;
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * Prints layer, pen width, line style, clipping, overlap, visibility, label and pin, for example
   * (1,2,0,1,0,3,true,false); plane and the other flags are not included.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append('(');
    sb.append(layer);
    sb.append(',');
    sb.append(penWidth);
    sb.append(',');
    sb.append(lineStyle);
    sb.append(',');
    sb.append(clipping);
    sb.append(',');
    sb.append(overlap);
    sb.append(',');
    sb.append(visibility);
    sb.append(',');
    sb.append(labeled);
    sb.append(',');
    sb.append(pinned);
    sb.append(')');
    return sb.toString();
  }

  public static AppearanceDefaults sharedInstance = new AppearanceDefaults();

  public ObjectModel copy() {
    return new Appearance(this);
  }

  public void setVisible(boolean b) {
    visible = b;
  }

  // properties the inspector links by name
  public int getLineSize() {
    return lineStyle;
  }

  public int getPointSize() {
    return penWidth;
  }

  public int getOverlap() {
    return overlap;
  }

  public int getVisibility() {
    return visibility;
  }

  /**
   * the fill color, see PGElement.getFillColor
   */
  public int getColor2() {
    return size;
  }

  public void setColor2(int color) {
    this.size = color;
  }

  /**
   * Any nonzero clipping counts as clipped, while setClipB stores only 1 or 0, so a clipping of 2
   * reads true and becomes 1 after a write.
   */
  public boolean getClipB() {
    return clipping != 0;
  }

  public void setClipB(boolean clipped) {
    this.clipping = clipped ? 1 : 0;
  }
}
