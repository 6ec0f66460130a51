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
   * Turns q about the centre h by phase / scale, using lineX and lineY as eigenvectors; the two
   * det weights are swapped and the second is scaled by the exponential factor.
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
   * Returns false when either point lies at infinity (z is 0); otherwise dehomogenizes both points
   * in complex arithmetic and returns the complex sum of the squared coordinate differences.
   */
  public boolean distanceSquared(Kernel p, Kernel q, Complex r) {
	if ((p.zr == 0 && p.zi == 0) || (q.zr == 0 && q.zi == 0))
		return false; 
	// |z|^2, so that (x * conj z) / |z|^2 equals x / z without a complex division.
	double invpw = p.zr*p.zr+ p.zi*p.zi;
    double ax = (p.xr*p.zr + p.xi*p.zi) / invpw;
    double ay = (-p.xr * p.zi + p.xi * p.zr) / invpw;
	double bx = (p.yr*p.zr + p.yi*p.zi) / invpw;
	double by = (-p.yr * p.zi + p.yi * p.zr) / invpw;
	
	double invqw = q.zr*q.zr+ q.zi*q.zi;
	double cx = (q.xr*q.zr + q.xi*q.zi) / invqw;
	double cy = (-q.xr * q.zi + q.xi * q.zr) / invqw;
	double dx = (q.yr*q.zr + q.yi*q.zi) / invqw;
	double dy = (-q.yr * q.zi + q.yi * q.zr) / invqw;
	
	double fx = ax - cx;
	double fy = ay - cy;
	
	double gx = bx - dx;
	double gy = by - dy;
	
	// This is (fx + i fy)^2 + (gx + i gy)^2 with no conjugation, so it stays analytic for complex
	// points.
	r.set(fx*fx - fy*fy +gx*gx - gy*gy, fx*fy + fy*fx + gx*gy + gy*gx);
	  
	return true;
  }

  /**
   * Fills cc with the conic x^2 + y^2 - 2 mx x - 2 px y + mx^2 + px^2 - r2 = 0, the circle of
   * squared radius r2 around m.
   */
  public void computeCircle(Kernel m, Complex r2, ColorScheme cc) {
	  double sq = m.zr*m.zr+ m.zi*m.zi;
	  // A centre too close to infinity gets the degenerate conic z^2 = 0 instead of a division by
	  // a tiny norm.
	  if (sq > 1e-12){
	    double mx = (m.xr*m.zr + m.xi*m.zi);
	    double my = (-m.xr*m.zi + m.xi*m.zr);
	    mx = mx / sq;
	    my = my / sq;
	    double px = (m.yr*m.zr + m.yi*m.zi);
	    double py = (-m.yr*m.zi + m.yi*m.zr);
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
		cc.m22r = mx*mx-my*my + px*px -py*py - r2.re;
		cc.m22i = 2*mx*my + 2*px*py -r2.im;
	  }
	  else {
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
   * Fills mm with a conic centred at m that passes through c; the constant term is set so that c^T
   * mm c is 0.
   */
  public void updateMetric(Kernel m, Kernel c, ColorScheme mm) {
    double cc = c.zr*c.zr + c.zi*c.zi;  //norm^2
	// When c is at infinity (|z|^2 ≤ 1e-12), mm falls back to z^2 = 0.
	if (cc > 1e-12){
        	
	    mm.m00r = m.zr;
	    mm.m00i = m.zi;
		mm.m10r = 0;
		mm.m10i = 0;
		mm.m20r = -m.xr;
 		mm.m20i = -m.xi;
	    
	    mm.m01r = 0;
	    mm.m01i = 0;
	    mm.m11r = m.zr;
	    mm.m11i = m.zi;
		mm.m21r = -m.yr;
 		mm.m21i = -m.yi;
          
		mm.m02r = -m.xr;
 		mm.m02i = -m.xi;
		mm.m12r = -m.yr;
 		mm.m12i = -m.yi;
  
  
	    double ra = mm.m00r*c.xr - mm.m00i*c.xi + mm.m02r*c.zr - mm.m02i*c.zi;
	    double rb = mm.m00r*c.xi + mm.m00i*c.xr + mm.m02r*c.zi + mm.m02i*c.zr;
		
	    double rc = mm.m11r*c.yr - mm.m11i*c.yi + mm.m12r*c.zr - mm.m12i*c.zi;
	    double rd = mm.m11r*c.yi + mm.m11i*c.yr + mm.m12r*c.zi + mm.m12i*c.zr;
		
	    double re = mm.m20r*c.xr - mm.m20i*c.xi + mm.m21r*c.yr - mm.m21i*c.yi;
	    double rf = mm.m20r*c.xi + mm.m20i*c.xr + mm.m21r*c.yi + mm.m21i*c.yr;
		
	    double ga = c.xr*ra - c.xi*rb + c.yr*rc - c.yi*rd + c.zr*re - c.zi*rf;
	    double gb = c.xr*rb + c.xi*ra + c.yr*rd + c.yi*rc + c.zr*rf + c.zi*re;

	    // square of the z coordinate
	    double de = c.zr*c.zr - c.zi*c.zi;
	    double df = c.zr*c.zi + c.zi*c.zr;
	
		double iv = de*de + df*df;
	
		// Division by z^2 with the same conjugate trick; iv is |z^2|^2.
		mm.m22r = -(ga*de + gb*df) / iv;
	    mm.m22i = -(-ga*df + gb*de) / iv;
	  }
  
	  else {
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
	 * Only finite, real points have a distance; a complex or infinite input returns false and
	 * leaves r unchanged.
	 */
	public boolean distance(Kernel a, Kernel b, Complex r) {
		if (a.zr != 0 && b.zr != 0) {
			if (!a.isReal() || !b.isReal())
				return false;

			double ax = a.xr / a.zr;
			double bx = b.xr / b.zr;

			double ay = a.yr / a.zr;
			double by = b.yr / b.zr;

			ax = ax - bx;
			ay = ay - by;

			ax = ax*ax + ay*ay;

			r.set( Math.sqrt(ax), 0);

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
  
  
  public void intersect(Kernel p1, Kernel p2, Kernel h, Kernel k) {

    originX.assign(p1).dehomogenize();
    workR.assign(p2).dehomogenize().add(originX);

    // Line p1p2 with its z part cleared, crossed with p1 + p2, gives the perpendicular bisector of
    // p1 and p2.
    originX.cross(p1, p2).normalize();
    originX.zr = 0;
    originX.zi = 0;

    originX.crossWith(workR).normalize();

    k.assign(p1).dehomogenize();
    workR.assign(h).dehomogenize().add(k);

    k.cross(p1, h).normalize();
    k.zr = 0;
    k.zi = 0;

    k.crossWith(workR).normalize();

    // The two bisectors meet at the centre of the circle through p1, p2 and h.
    k.crossWith(originX).normalize();
  }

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
