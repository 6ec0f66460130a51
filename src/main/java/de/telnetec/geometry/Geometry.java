/*
 * Base for geometries defined by an absolute conic: metric and inverseMetric are its matrices, and
 * offset scales the logarithm of a cross ratio into a distance. distance meets the joining line
 * with the absolute. computeCircle inverts that formula to find a point at the wanted distance,
 * then has updateMetric build the conic through it. The three shared instances are created when
 * the class is initialized; scratch fields belong to each instance, and only updateMetric locks
 * its caches.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.ColorScheme;
import unnamed.Kernel;

public abstract class Geometry {

  public static final Elliptic    ELLIPTIC = new Elliptic();
  public static final Euclidean   EUCLIDEAN = new Euclidean();
  public static final Hyperbolic  HYPERBOLIC = new Hyperbolic();

  public ColorScheme metric;
  public ColorScheme inverseMetric;

  public Complex offset;
  public Complex scale;
  
  /**
   * Maps q through inverseMetric, which turns a line into its pole, and crosses the result with Q.
   */
  public void perpendicular(Kernel q, Kernel Q, Kernel res) {

    res.assign(q).multiply(inverseMetric).crossWith(Q);

  }
  
  public ColorScheme metricCache = new ColorScheme();
  public ColorScheme metricCacheInverse = new ColorScheme();
  public ColorScheme metricCacheTemp = new ColorScheme();
  
  /**
   * Forms the transposed cross matrix of q times inverseMetric times that cross matrix, then lets
   * m.combine merge it with metric and Q. The caches are locked in the order metricCache,
   * metricCacheInverse, metricCacheTemp, and any code that locks them together must use the same
   * order.
   */
  public void updateMetric(Kernel q, Kernel Q, ColorScheme m) {
	 
	 synchronized(metricCache) {
	 synchronized(metricCacheInverse) {
	 synchronized(metricCacheTemp) {
	  metricCache.assign(inverseMetric);
	  metricCacheInverse.setCrossMatrix(q);

	  metricCacheTemp.assign(metricCacheInverse).transpose().multiply(metricCache.multiply(metricCacheInverse));
	  m.combine(metricCacheTemp, metric, Q);
	 }
	 }	 
	 } 
  }

  private Complex tmpK = new Complex();
  private Complex tmpL = new Complex();
  private Complex tmpM = new Complex();
  private Complex tmpN = new Complex();

  private Kernel tmpO = new Kernel();
  private Kernel tmpP = new Kernel();
  private Kernel tmpQ = new Kernel();
  private Kernel tmpR = new Kernel();


  /**
   * tmpL = exp(√r2 / offset) is the cross ratio that distance turns into √r2. P and Q are where
   * the line tmpO meets the absolute, and tmpR = tmpN·P + tmpM·Q is the point on tmpO with exactly
   * that cross ratio relative to m. updateMetric then builds the conic around m through tmpR.
   */
  public void computeCircle(Kernel m, Complex r2, ColorScheme cc) {
    /** r2 is the squared radius **/
	
	tmpK.assign(r2).sqrt(); 
	tmpK.divide(offset);
 	
	tmpL.exp(tmpK);

    tmpO.cross(m, Kernel.lineAtInfinity);
    // a centre at the origin spans no line with it: take the x axis
    if (tmpO.isZero()) tmpO.cross(m, Kernel.UNIT_X);
    metric.intersectLine(tmpO, tmpP, tmpQ);

    tmpM.det(tmpO, tmpP, m);
    tmpN.det(tmpO, tmpQ, m).negate();
    tmpN.multiply(tmpL);

    tmpP.scale(tmpN);
    tmpQ.scale(tmpM);

    tmpR.assign(tmpP).add(tmpQ);

    distance(m, tmpR, tmpK);
    updateMetric(m, tmpR, cc);
  }
  
  private Kernel tmpS = new Kernel();
  private Kernel tmpT = new Kernel();
  private Kernel tmpU = new Kernel();
  private Complex tmpV = new Complex();
  private Complex tmpW = new Complex();
  private Complex tmpX = new Complex();
  private Complex tmpY = new Complex();
  private Complex tmpZ = new Complex();


  /**
   * Coincident points give 0. Otherwise q2 = offset · log(det(S,q,T)·det(S,Q,U) /
   * (det(S,q,U)·det(S,Q,T))). Returns true in both cases.
   */
  public boolean distance(Kernel q, Kernel Q, Complex q2) {

	  tmpS.cross(q, Q);
	
	  if (tmpS.isZero()) {
	      q2.assign(0,0);
	      return true;
	  }
	  else {
	  	  // cross ratio with the two points where the line meets the absolute
	  	  metric.intersectLine(tmpS, tmpT, tmpU);
	      tmpV.det(tmpS, q, tmpT);
	      tmpW.det(tmpS, q, tmpU);
	      tmpX.det(tmpS, Q, tmpT);
	      tmpY.det(tmpS, Q, tmpU);
	      tmpZ.assign(tmpV).divide(tmpW).divide(tmpX).multiply(tmpY);
	  }
	  q2.log(tmpZ);
      q2.multiply(offset);
      
	  return true;

  }

  public boolean distanceSquared(Kernel q, Kernel Q, Complex q2) {
    distance(q, Q, q2);
	q2.multiply(q2);
    return true;
  }

  private Kernel tmpDerivative = new Kernel();

  /**
   * The envelope point of a family of lines at its line a: a x a', where the lines b and c, a
   * short step apart further on, give the derivative a' ~ b - c (tangent loci).
   */
  public void combine(Kernel a, Kernel b, Kernel c, Kernel res) {
    tmpDerivative.assign(b).subtract(c);
    res.cross(a, tmpDerivative);
  }

  public ColorScheme getMetric() {
    return this.metric;
  }

  public ColorScheme getInverseMetric() {
    return this.inverseMetric;
  }

  public Complex getScale() {
    return this.scale;
  }

  /**
   * Uses the class name, not toString, so Euclidean writes Geometry:=Euclidean; while its toString
   * gives euclidean.
   */
  public void writeTo(PrintWriter pw) {
    String name = getClass().getName();
    if (name.startsWith("de.telnetec.geometry."))
      name = name.substring("de.telnetec.geometry.".length());
    pw.println("Geometry:=" + name + ";");
  }

}
