package unnamed;

/**
 * The passes a Handler runs after a moved element's program, as codes in order.
 */
public class Schedule {

	public int[] codes = new int[0];

	public void add(int code) {
		// Every add copies the array, so codes always has exactly one slot per code.
		int[] c = new int[codes.length + 1];
		System.arraycopy(codes, 0, c, 0, codes.length);
		c[codes.length] = code;
		codes = c;
	}

	/**
	 * Puts code in place of every old.
	 */
	public void replace(int old, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == old)
				codes[i] = code;
		}
	}

	/**
	 * Takes out every code.
	 */
	public void remove(int code) {
		// The first pass counts what stays, to size the new array exactly. Removing an absent code
		// leaves an equal copy.
		int n = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] != code)
				n++;
		}
		int[] c = new int[n];
		n = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] != code)
				c[n++] = codes[i];
		}
		codes = c;
	}
}
