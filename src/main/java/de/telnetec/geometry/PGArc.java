/*
 * An arc is a conic with a center and two points, and it also carries an arrow type. writeCommands
 * adds a setArrowType statement after the conic's own statements, and setArrowType rebuilds the
 * arrow type from that statement's numbers.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;

import java.io.PrintWriter;

import unnamed.Kernel;
import unnamed.ArrowElement;

public class PGArc extends PGConic implements ArrowElement {
	public Kernel center;
	public Kernel firstPoint;
	public Kernel secondPoint;
	private static String typeName = "PGArc";

	public boolean isOnLocus(PGElement e) {
		return false;
	}

	public boolean isOn(PGElement e) {
		return false;
	}

	public String getDisplayName() {
		return "_";
	}

	public void writeCommands(PrintWriter out) {
		super.writeCommands(out);

		StringBuffer buf = new StringBuffer();
		// The element's toString gives its quoted label, and the arrow type's text follows the
		// method name directly as the argument list.
		buf.append(this);
		buf.append(".setArrowType");
		buf.append(arrowType);
		buf.append(";");
		out.println(buf);
	}

	/** Script entry: reads back the line writeCommands writes (real parts, truncated). */
	public String setArrowType(Complex cmode, Complex ctype, Complex cfraction, Complex csize) {
		arrowType = new ArrowType((int) cmode.real, (int) ctype.real, (int) cfraction.real,
				(int) csize.real);
		return arrowType.toString();
	}

}
