package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Move;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import unnamed.FilledPolygon;
import unnamed.LabelElement;

public class TextPortTest extends Builder {

	private TextPort port = new TextPort();

	public TextPortTest() {
		port.setBounds(0, 0, 400, 400);
		port.attachDocument(app);
	}

	private LabelElement row(int i) {
		return (LabelElement) port.elements.elementAt(i);
	}

	private void paint() {
		port.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/**
	 * Row n stands n+1 rows below the rows' origin and moves up when an element before it goes; a
	 * polygon of seven vertices gets the pentagon of the many-vertex case.
	 */
	@Test
	public void rowsStandInTheOrderOfTheConstruction() {
		// q comes before the polygon, so removing it later moves the polygon's row up.
		PGElement q = point(9, 9);
		PGElement[] p = new PGElement[7];
		for (int i = 0; i < p.length; i++)
			p[i] = point(Math.cos(i), Math.sin(i));
		add(new Poly(), p);
		paint();
		// Row 8: q is row 0, the seven points rows 1 to 7, the polygon row 8.
		assertEquals(FilledPolygon.class, row(8).getClass());
		// Row n stands at (n + 1) * rowHeight: 9 for row 8.
		assertEquals(9 * TextPort.rowHeight, row(8).rowY);
		assertEquals("Poly(B,C,D,E,F,G,H)", row(8).algorithmText);

		app.removeElement(q);
		// Without invalidate the next paint would keep the old rows.
		port.invalidate();
		paint();
		// 8 rows: the seven points and the polygon.
		assertEquals(8, port.elements.size());
		assertEquals(8 * TextPort.rowHeight, row(7).rowY);
	}

	/**
	 * A hidden element keeps its row, blank; scrolled to the end, the scrollbar brings the last
	 * element's row into view.
	 */
	@Test
	public void theLastRowComesIntoViewPastAHiddenElement() {
		PGElement[] p = new PGElement[30];
		for (int i = 0; i < p.length; i++)
			p[i] = point(i, 0);
		// p[3] gets no drawable but keeps its row blank.
		p[3].getAppearance().visible = false;
		paint();
		// as the scrollbar's listener does for its thumb dragged to the bottom
		port.scrollY = TextPort.rowHeight - (port.scrollbar.getMaximum() - port.scrollbar.getVisibleAmount());
		paint();
		assertEquals(29, port.elements.size());
		// 29 drawables, but the last stands at 30 * rowHeight because the hidden point's row is
		// kept.
		assertEquals(30 * TextPort.rowHeight, row(28).rowY);
		// The bottom of the last row's text, shifted by the scroll, is inside the view.
		assertTrue(row(28).rowY + TextPort.descent + port.scrollY <= port.viewHeight());
	}

	/** The text view has no world positions: a drag in it moves no element, whatever the tool. */
	@Test
	public void aDragInTheTextViewMovesNothing() {
		PGElement a = point(2, 3);
		Move move = new Move();
		move.setApp(app);
		app.tools.setTool(move);
		paint();
		// 2 pixels above row 0's baseline, on its text.
		int y = row(0).rowY + port.scrollY - 2;
		port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 40, y, 1, false));
		port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 90, y + 50, 1, false));
		port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 90, y + 50, 1, false));
		assertEquals(2, xy(a).xRe, 1e-9);
		assertEquals(3, xy(a).yRe, 1e-9);
	}

	/** Scrolled sideways, the algorithm text moves with its column: left of it lies only the label's band. */
	@Test
	public void theTextsFollowTheirColumnsSideways() {
		point(2, 3);
		port.scrollX = 30;
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		port.paint(image.getGraphics());
		// band is the colour at the column's left edge on the baseline.
		int y = row(0).rowY + port.scrollY, band = image.getRGB(port.algorithmColumnX, y);
		// The text starts scrollX to the right of its column; in between, from ascent above to
		// descent below the baseline, only the band's colour shows.
		for (int x = port.algorithmColumnX; x < port.algorithmColumnX + port.scrollX; x++)
			for (int d = 1 - TextPort.ascent; d < TextPort.descent; d++)
				assertEquals(band, image.getRGB(x, y + d));
	}
}
