package unnamed;

import de.telnetec.geometry.PGLogic;

/**
 * The logic element of a button (LogicButton), which the Euclidean view draws as a button
 * (ButtonPainter). The output of a logic gate is a plain PGLogic and is not drawn.
 */
public class ButtonElement extends PGLogic {
}
