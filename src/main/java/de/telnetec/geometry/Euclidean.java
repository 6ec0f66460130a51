/*
 * Models the Euclidean plane on kernels whose x, y and z parts are complex, with affine
 * coordinates x/z and y/z. distance, distanceSquared, computeCircle and updateMetric replace the
 * base class's cross-ratio versions with direct coordinate formulas, and points whose z is zero or
 * near zero get special results. rotate and intersect build their answers from the fixed kernels
 * lineX and lineY and from scratch fields that every call on this instance shares, so calls on one
 * instance must not overlap.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.AffineStructure;
import unnamed.ColorScheme;
import unnamed.Kernel;

public class Euclidean extends Geometry implements AffineStructure {
  public Euclidean() {
    super();
    super.metric = new ColorScheme(0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
    super.inverseMetric = new ColorScheme(1.0, 1.0, 0.0, 0.0, 0.0, 0.0);
    super.offset = new Complex(0,0);
    super.scale = new Complex(0, -0.5);
  }

  /**
   * Computes h = tmpJ·lineX + tmpI·lineY, where each weight is the determinant of ORIGIN, the
   * other kernel and q. With phase 0 the two terms cancel in det(ORIGIN, h, q), so h lies on the
   * line through ORIGIN and q. A nonzero phase multiplies the lineX weight by exp(phase/scale),
   * which with scale −0.5i is exp(2i·phase).
   */
  public boolean rotate(Kernel q, Complex phase, Kernel h) {

    this.tmpG.assign(phase).divide(super.scale);

    this.tmpH.exp(this.tmpG);

    this.workQ.assign(this.lineX);
    this.workT.assign(this.lineY);

    this.tmpI.det(Kernel.ORIGIN, this.workQ, q);

    this.tmpJ.det(Kernel.ORIGIN, this.workT, q).negate();
    this.tmpJ.multiply(this.tmpH);

    this.workQ.scale(this.tmpJ);
    this.workT.scale(this.tmpI);

    h.assign(workQ).add(workT);

    return true;
  }

  /**
   * Returns false when either z is zero. Otherwise it divides out z by complex division and stores
   * f² + g² of the coordinate differences without conjugation, so the result can be complex.
   * Example: p = (3, 4, 1) and q = (0, 0, 1) give f = 3, g = 4 and r = 25.
   */
  public boolean distanceSquared(Kernel p, Kernel q, Complex r) {
	if ((p.zRe == 0 && p.zIm == 0) || (q.zRe == 0 && q.zIm == 0))
		return false; 
	double invpw = p.zRe*p.zRe+ p.zIm*p.zIm;
    double ax = (p.xRe*p.zRe + p.xIm*p.zIm) / invpw;
    double ay = (-p.xRe * p.zIm + p.xIm * p.zRe) / invpw;
	double bx = (p.yRe*p.zRe + p.yIm*p.zIm) / invpw;
	double by = (-p.yRe * p.zIm + p.yIm * p.zRe) / invpw;
	
	double invqw = q.zRe*q.zRe+ q.zIm*q.zIm;
	double cx = (q.xRe*q.zRe + q.xIm*q.zIm) / invqw;
	double cy = (-q.xRe * q.zIm + q.xIm * q.zRe) / invqw;
	double dx = (q.yRe*q.zRe + q.yIm*q.zIm) / invqw;
	double dy = (-q.yRe * q.zIm + q.yIm * q.zRe) / invqw;
	
	double fx = ax - cx;
	double fy = ay - cy;
	
	double gx = bx - dx;
	double gy = by - dy;
	
	r.assign(fx*fx - fy*fy +gx*gx - gy*gy, fx*fy + fy*fx + gx*gy + gy*gx);
	  
	return true;
  }

  /**
   * Writes the conic x² + y² − 2a·x − 2b·y + a² + b² − r2 = 0, where a = mx + i·my = x/z and b =
   * px + i·py = y/z of the centre. Example: centre (2, 0, 1) with r2 = 9 gives m22 = 4 − 9 = −5,
   * which is (x − 2)² + y² = 9.
   */
  public void computeCircle(Kernel m, Complex r2, ColorScheme cc) {
	  double sq = m.zRe*m.zRe+ m.zIm*m.zIm;
	  if (sq > 1e-12){
	    double mx = (m.xRe*m.zRe + m.xIm*m.zIm);
	    double my = (-m.xRe*m.zIm + m.xIm*m.zRe);
	    mx = mx / sq;
	    my = my / sq;
	    double px = (m.yRe*m.zRe + m.yIm*m.zIm);
	    double py = (-m.yRe*m.zIm + m.yIm*m.zRe);
		px = px / sq;
	    py = py / sq;
	    
	    
	    cc.m00r = 1;
	    cc.m00i = 0;
		cc.m10r = 0;
		cc.m10i = 0;
		cc.m20r = -mx;
		cc.m20i = -my;
		
		cc.m01r = 0;
	    cc.m01i = 0;
	    cc.m11r = 1;
	    cc.m11i = 0;
		cc.m21r = -px;
		cc.m21i = -py;
		
		cc.m02r = -mx;
		cc.m02i = -my;
		cc.m12r = -px;
		cc.m12i = -py;
		cc.m22r = mx*mx-my*my + px*px -py*py - r2.real;
		cc.m22i = 2*mx*my + 2*px*py -r2.imag;
	  }
	  else {
		// When the centre is at infinity (|z|² ≤ 1e-12), only m22 = 1 is set, which is the conic
		// z² = 0.
		cc.m00r = 0;
		cc.m00i = 0;
		cc.m10r = 0;
		cc.m10i = 0;
		cc.m20r = 0;
		cc.m20i = 0;
		
		cc.m01r = 0;
	    cc.m01i = 0;
	    cc.m11r = 0;
	    cc.m11i = 0;
		cc.m21r = 0;
		cc.m21i = 0;
		
		cc.m02r = 0;
		cc.m02i = 0;
		cc.m12r = 0;
		cc.m12i = 0;
		cc.m22r = 1;
		cc.m22i = 0;
	  }
  }

  /**
   * Builds the circle centred at m that passes through c. The diagonal holds m.z and the border
   * holds −m.x and −m.y. m22 is then set to −(cᵀMc)/c.z², where the product is computed without
   * m22, so that c satisfies the conic. Example: m = (0, 0, 1) and c = (3, 0, 1) give g = 9 and
   * m22 = −9, the circle x² + y² = 9.
   */
  public void updateMetric(Kernel m, Kernel c, ColorScheme mm) {
    double cc = c.zRe*c.zRe + c.zIm*c.zIm;  //norm^2
	if (cc > 1e-12){
        	
	    mm.m00r = m.zRe;
	    mm.m00i = m.zIm;
		mm.m10r = 0;
		mm.m10i = 0;
		mm.m20r = -m.xRe;
 		mm.m20i = -m.xIm;
	    
	    mm.m01r = 0;
	    mm.m01i = 0;
	    mm.m11r = m.zRe;
	    mm.m11i = m.zIm;
		mm.m21r = -m.yRe;
 		mm.m21i = -m.yIm;
          
		mm.m02r = -m.xRe;
 		mm.m02i = -m.xIm;
		mm.m12r = -m.yRe;
 		mm.m12i = -m.yIm;
  
  
	    double ra = mm.m00r*c.xRe - mm.m00i*c.xIm + mm.m02r*c.zRe - mm.m02i*c.zIm;
	    double rb = mm.m00r*c.xIm + mm.m00i*c.xRe + mm.m02r*c.zIm + mm.m02i*c.zRe;
		
	    double rc = mm.m11r*c.yRe - mm.m11i*c.yIm + mm.m12r*c.zRe - mm.m12i*c.zIm;
	    double rd = mm.m11r*c.yIm + mm.m11i*c.yRe + mm.m12r*c.zIm + mm.m12i*c.zRe;
		
	    double re = mm.m20r*c.xRe - mm.m20i*c.xIm + mm.m21r*c.yRe - mm.m21i*c.yIm;
	    double rf = mm.m20r*c.xIm + mm.m20i*c.xRe + mm.m21r*c.yIm + mm.m21i*c.yRe;
		
	    double ga = c.xRe*ra - c.xIm*rb + c.yRe*rc - c.yIm*rd + c.zRe*re - c.zIm*rf;
	    double gb = c.xRe*rb + c.xIm*ra + c.yRe*rd + c.yIm*rc + c.zRe*rf + c.zIm*re;

	    // square of the z coordinate
	    double de = c.zRe*c.zRe - c.zIm*c.zIm;
	    double df = c.zRe*c.zIm + c.zIm*c.zRe;
	
		double iv = de*de + df*df;
	
		mm.m22r = -(ga*de + gb*df) / iv;
	    mm.m22i = -(-ga*df + gb*de) / iv;
	  }
  
	  else {
		// When c is at infinity, the same single-entry matrix as in computeCircle is written.
		mm.m00r = 0;
		mm.m00i = 0;
		mm.m10r = 0;
		mm.m10i = 0;
		mm.m20r = 0;
		mm.m20i = 0;
		
		mm.m01r = 0;
	    mm.m01i = 0;
	    mm.m11r = 0;
	    mm.m11i = 0;
		mm.m21r = 0;
		mm.m21i = 0;
		
		mm.m02r = 0;
		mm.m02i = 0;
		mm.m12r = 0;
		mm.m12i = 0;
		mm.m22r = 1;
		mm.m22i = 0;
	  }
	}

	
	/**
	 * Handles real points only. It returns false for a zero real z part or for a point that isReal
	 * rejects; otherwise it gives the ordinary distance, so (3, 4, 1) and (0, 0, 1) give 5.
	 */
	public boolean distance(Kernel a, Kernel b, Complex r) {
		if (a.zRe != 0 && b.zRe != 0) {
			if (!a.isReal() || !b.isReal())
				return false;

			double ax = a.xRe / a.zRe;
			double bx = b.xRe / b.zRe;

			double ay = a.yRe / a.zRe;
			double by = b.yRe / b.zRe;

			ax = ax - bx;
			ay = ay - by;

			ax = ax*ax + ay*ay;

			r.assign( Math.sqrt(ax), 0);

			return true;
		}
		return false;
	}

  private final Kernel originX = new Kernel();
  private final Kernel originY = new Kernel();
  private final Kernel originZ = new Kernel();

  private final Complex tmpA = new Complex();
  private final Complex tmpB = new Complex();
  private final Complex tmpC = new Complex();
  private final Complex tmpD = new Complex();
  private final Complex tmpE = new Complex();
  private final Complex tmpF = new Complex();

  private Complex tmpG = new Complex();
  private Complex tmpH = new Complex();
  private Complex tmpI = new Complex();
  private Complex tmpJ = new Complex();
  
  private Kernel workQ = new Kernel();
  private Kernel workT = new Kernel();
  private final Kernel workR = new Kernel();


  private Kernel lineX = new Kernel(
    new Complex(1, 0), new Complex(0, 1), new Complex(0, 0)
    );
  private Kernel lineY = new Kernel(
    new Complex(1, 0), new Complex(0, -1), new Complex(0, 0)
    );
  private Kernel lineZ = new Kernel(
    0, 0, 1
    );
  
  
  /**
   * Puts the circumcentre of p1, p2 and h into k. For each pair, the joining line with its z part
   * zeroed keeps only its normal direction. Crossing that with the pair's dehomogenized coordinate
   * sum (z = 2, i.e. the midpoint) gives the perpendicular bisector, and the two bisectors are
   * then met. k is overwritten first and used as scratch, so it must not be p1 or h.
   */
  public void intersect(Kernel p1, Kernel p2, Kernel h, Kernel k) {

    originX.assign(p1).dehomogenize();
    workR.assign(p2).dehomogenize().add(originX);

    originX.cross(p1, p2).normalize();
    originX.zRe = 0;
    originX.zIm = 0;

    originX.crossWith(workR).normalize();

    k.assign(p1).dehomogenize();
    workR.assign(h).dehomogenize().add(k);

    k.cross(p1, h).normalize();
    k.zRe = 0;
    k.zIm = 0;

    k.crossWith(workR).normalize();

    k.crossWith(originX).normalize();
  }

  /**
   * Returns the field itself, so a caller that changes it also changes what rotate uses.
   */
  public Kernel getLineX() {
    return this.lineX;
  }

  public Kernel getLineY() {
    return this.lineY;
  }

  public Kernel getLineZ() {
    return this.lineZ;
  }


  public String toString() {
    return "euclidean";
  }

  public boolean isEuclidean() {
    return true;
  }
}
