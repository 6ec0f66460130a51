package unnamed;

import java.util.Vector;

/**
 * State snapshot of a construction: elements write their coordinates in order and read them back
 * in the same order. The Vector itself holds the extra state objects algorithms register (add,
 * remove); bind gives it the Program's drawState.
 */
public class Serializer extends Vector {
	public ValueHolder state;

	private double[] data = new double[64];
	private int writePos = 0;
	private int readPos = 0;

	public void bind(ValueHolder h) {
		state = h;
	}

	/**
	 * The buffer doubles when full: 64, 128, 256 and so on.
	 */
	private void write(double d) {
		if (writePos == data.length) {
			double[] n = new double[data.length * 2];
			System.arraycopy(data, 0, n, 0, data.length);
			data = n;
		}
		data[writePos++] = d;
	}

	/**
	 * Seven slots per vector: six coordinate parts, then the flags as a double. readVector takes
	 * them back in this order, so both must change together.
	 */
	public void writeVector(Kernel k) {
		write(k.xRe);
		write(k.xIm);
		write(k.yRe);
		write(k.yIm);
		write(k.zRe);
		write(k.zIm);
		write(k.flags);
	}

	public void readVector(Kernel k) {
		k.set(data[readPos], data[readPos + 1], data[readPos + 2], data[readPos + 3],
				data[readPos + 4], data[readPos + 5]);
		k.flags = (int) data[readPos + 6];
		readPos += 7;
	}

	/**
	 * Nineteen slots: nine complex entries row by row, then the flags. readConic must keep the
	 * same order.
	 */
	public void writeConic(ColorScheme m) {
		write(m.m00r); write(m.m00i); write(m.m01r); write(m.m01i); write(m.m02r); write(m.m02i);
		write(m.m10r); write(m.m10i); write(m.m11r); write(m.m11i); write(m.m12r); write(m.m12i);
		write(m.m20r); write(m.m20i); write(m.m21r); write(m.m21i); write(m.m22r); write(m.m22i);
		write(m.matrixFlags);
	}

	public void readConic(ColorScheme m) {
		double[] d = data;
		int p = readPos;
		m.m00r = d[p++]; m.m00i = d[p++]; m.m01r = d[p++]; m.m01i = d[p++]; m.m02r = d[p++]; m.m02i = d[p++];
		m.m10r = d[p++]; m.m10i = d[p++]; m.m11r = d[p++]; m.m11i = d[p++]; m.m12r = d[p++]; m.m12i = d[p++];
		m.m20r = d[p++]; m.m20i = d[p++]; m.m21r = d[p++]; m.m21i = d[p++]; m.m22r = d[p++]; m.m22i = d[p++];
		m.matrixFlags = (int) d[p++];
		readPos = p;
	}
}
