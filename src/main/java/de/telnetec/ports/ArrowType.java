/*
 * An arrow style made of four integers, mode, type, fraction and size, with the copy and compare
 * operations of an object model. Static controls and property keys describe how these values are
 * edited. Type and mode use button rows of four, size uses a slider from 0 to 20 and fraction one
 * from 0 to 100. Each of the four is registered by name through BehaviorRegistry.
 */
package de.telnetec.ports;

import java.awt.Color;

import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.IntegerField;
import unnamed.IntSlider;
import unnamed.ButtonRow;
import unnamed.ObjectModel;

public class ArrowType implements
    Cloneable, ObjectModel {

  public int mode, type, fraction, size;

  public static ButtonRow typeParam = new ButtonRow("arrowType", 4);

  public static PropertyKey typeKey = BehaviorRegistry.createEntry("arrowType");

  public static ButtonRow modeParam = new ButtonRow("arrowMode", 4);

  public static PropertyKey modeKey = BehaviorRegistry.createEntry("arrowMode");

  public static IntSlider sizeParam = new IntSlider(0, 20, false, Color.red);

  public static IntegerField sizeHandler =
      new IntegerField();

  public static PropertyKey sizeKey = BehaviorRegistry.createEntry("arrowSize");

  public static IntSlider fractionParam = new IntSlider(0, 100, false, Color.red);

  public static IntegerField fractionHandler =
      new IntegerField();

  public static PropertyKey fractionKey = BehaviorRegistry.createEntry("arrowFraction");

  public ArrowType() {}

  /**
   * The arguments come in the order mode, type, fraction, size, the same order toString prints,
   * for example (1,2,50,8).
   */
  public ArrowType(int mode, int type, int fraction, int size) {
    this.mode = mode;
    this.size = size;
    this.type = type;
    this.fraction = fraction;
  }

  public ArrowType(ArrowType a) {
    copyFrom(a);
  }

  public void copyFrom(ArrowType a) {
    mode = a.mode;
    size = a.size;
    type = a.type;
    fraction = a.fraction;
  }

  /**
   * All four fields must match; isEqualTo casts its argument, so a non-ArrowType throws
   * ClassCastException.
   */
  public boolean matches(ArrowType a) {
    return mode == a.mode && size == a.size && type == a.type
        && fraction == a.fraction;
  }

  public boolean isEqualTo(Object anObj) {
    return matches((ArrowType) anObj);
  }

  public void copyTo(Object anObj) {
    ArrowType a = (ArrowType) anObj;
    a.copyFrom(this);
  }

  public void assignFrom(Object anObj) {
    ArrowType a = (ArrowType) anObj;
    this.copyFrom(a);
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getMode() {
    return mode;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getSize() {
    return size;
  }

  public void setFraction(int fraction) {
    this.fraction = fraction;
  }

  public int getFraction() {
    return fraction;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append('(');
    sb.append(mode);
    sb.append(',');
    sb.append(type);
    sb.append(',');
    sb.append(fraction);
    sb.append(',');
    sb.append(size);
    sb.append(')');
    return sb.toString();
  }

  public ObjectModel copy() {
    return new ArrowType();
  }

}
