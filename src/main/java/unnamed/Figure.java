package unnamed;

import java.awt.Frame;

/**
 * A window an exercise shows beside the construction (a figure before or after, a hint text);
 * dispose closes it.
 */
public class Figure extends Frame {
}
