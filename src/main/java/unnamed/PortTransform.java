package unnamed;

/**
 * The rotation of the spherical view: xx..zz map sphere coordinates (x right, y down, z towards
 * the viewer) to model coordinates, ixx..izz, its inverse, map back. The inverse is kept, not
 * computed, so a page can give both (SphericalPort.readParams).
 */
public class PortTransform {

	public double xx, xy, xz, yx, yy, yz, zx, zy, zz;
	public double ixx, ixy, ixz, iyx, iyy, iyz, izx, izy, izz;

	/** The identity: the view shows the sphere as the model has it. */
	public PortTransform() {
		reset();
	}

	public void reset() {
		// The identity is its own inverse, so both matrices get the same entries.
		xx = yy = zz = ixx = iyy = izz = 1;
		xy = xz = yx = yz = zx = zy = 0;
		ixy = ixz = iyx = iyz = izx = izy = 0;
	}

	public void copyFrom(PortTransform t) {
		xx = t.xx; xy = t.xy; xz = t.xz;
		yx = t.yx; yy = t.yy; yz = t.yz;
		zx = t.zx; zy = t.zy; zz = t.zz;
		ixx = t.ixx; ixy = t.ixy; ixz = t.ixz;
		iyx = t.iyx; iyy = t.iyy; iyz = t.iyz;
		izx = t.izx; izy = t.izy; izz = t.izz;
	}

	/**
	 * Only the forward map is compared; the inverse fields are not looked at.
	 */
	public boolean sameAs(PortTransform t) {
		return xx == t.xx && xy == t.xy && xz == t.xz && yx == t.yx && yy == t.yy && yz == t.yz
				&& zx == t.zx && zy == t.zy && zz == t.zz;
	}

	/** dst := (xx..zz) src, real and imaginary parts alike: sphere to model. */
	public void apply(Kernel src, Kernel dst) {
		multiply(xx, xy, xz, yx, yy, yz, zx, zy, zz, src, dst);
	}

	/** dst := (ixx..izz) src: model to sphere. A line maps like a point, as the map is a rotation. */
	public void applyInverse(Kernel src, Kernel dst) {
		multiply(ixx, ixy, ixz, iyx, iyy, iyz, izx, izy, izz, src, dst);
	}

	private static void multiply(double a, double b, double c, double d, double e, double f,
			double g, double h, double i, Kernel s, Kernel t) {
		// The source is read into locals before set, so src and dst may be the same Kernel.
		double xr = s.xRe, yr = s.yRe, zr = s.zRe, xi = s.xIm, yi = s.yIm, zi = s.zIm;
		t.set(a * xr + b * yr + c * zr, a * xi + b * yi + c * zi,
				d * xr + e * yr + f * zr, d * xi + e * yi + f * zi,
				g * xr + h * yr + i * zr, g * xi + h * yi + i * zi);
	}

	/**
	 * Turns the sphere so that what the view showed at the unit vector from (sphere coordinates)
	 * is shown at to: the rotation R about from x to with R from = to goes before the inverse, and
	 * its transpose after the map.
	 */
	public void turn(double fx, double fy, double fz, double tx, double ty, double tz) {
		double kx = fy * tz - fz * ty, ky = fz * tx - fx * tz, kz = fx * ty - fy * tx;
		double sin = Math.sqrt(kx * kx + ky * ky + kz * kz), cos = fx * tx + fy * ty + fz * tz;
		// When from and to are parallel (or either is zero) there is no axis, so the transform is
		// left as it was. This covers from == to, and also opposite vectors.
		if (sin < 1e-12)
			return;
		kx /= sin;
		ky /= sin;
		kz /= sin;
		// E.g. from (0,0,1) to (1,0,0): k = (0,1,0), sin 1, cos 0, a quarter turn about y, and R
		// from = (r2, r5, r8) = (1,0,0).
		double v = 1 - cos;
		// Rodrigues' rotation by the angle between from and to about the unit axis k
		double r0 = cos + kx * kx * v, r1 = kx * ky * v - kz * sin, r2 = kx * kz * v + ky * sin;
		double r3 = ky * kx * v + kz * sin, r4 = cos + ky * ky * v, r5 = ky * kz * v - kx * sin;
		double r6 = kz * kx * v - ky * sin, r7 = kz * ky * v + kx * sin, r8 = cos + kz * kz * v;
		// inverse := R inverse
		double a = ixx, b = ixy, c = ixz, d = iyx, e = iyy, f = iyz, g = izx, h = izy, i = izz;
		ixx = r0 * a + r1 * d + r2 * g; ixy = r0 * b + r1 * e + r2 * h; ixz = r0 * c + r1 * f + r2 * i;
		iyx = r3 * a + r4 * d + r5 * g; iyy = r3 * b + r4 * e + r5 * h; iyz = r3 * c + r4 * f + r5 * i;
		izx = r6 * a + r7 * d + r8 * g; izy = r6 * b + r7 * e + r8 * h; izz = r6 * c + r7 * f + r8 * i;
		// map := map R^T
		a = xx; b = xy; c = xz; d = yx; e = yy; f = yz; g = zx; h = zy; i = zz;
		xx = a * r0 + b * r1 + c * r2; xy = a * r3 + b * r4 + c * r5; xz = a * r6 + b * r7 + c * r8;
		yx = d * r0 + e * r1 + f * r2; yy = d * r3 + e * r4 + f * r5; yz = d * r6 + e * r7 + f * r8;
		zx = g * r0 + h * r1 + i * r2; zy = g * r3 + h * r4 + i * r5; zz = g * r6 + h * r7 + i * r8;
	}
}
