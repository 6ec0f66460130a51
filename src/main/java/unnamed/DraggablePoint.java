package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

public abstract class DraggablePoint extends Action {

	public Kernel labelStyle = new Kernel();
	public OscillatorState position = new OscillatorState();
	public OscillatorState mirrorPosition = new OscillatorState();
	public int radius;
	public int innerRadius;
	public int labelWidth = 0;
	public int labelX, labelY;
	public boolean visible = true;

	public int getDimensions() {
		return 2;
	}

	/** The view's draw order: getDimensions. */
	public int getDimension() {
		return getDimensions();
	}

	/**
	 * The view's update. The hyperbolic point overrides computeLayout, the spherical one
	 * updateShape; each sets the radius and ends in updateState, which places the label by it.
	 */
	public void update() {
		computeLayout();
	}

	public void computeLayout() {
		updateShape();
	}

	public void updateShape() {
		updateState();
	}

	/** The view's draw: paintIfVisible, by default the dot at position. */
	public void draw(Graphics g) {
		paintIfVisible(g);
	}

	public void paintIfVisible(Graphics g) {
		drawHandle(g, true);
	}

	/**
	 * The label sits at position plus (labelX, -labelY), since label offsets are y-up and the
	 * screen is y-down. The measured width is kept for isOverLabel.
	 */
	public void drawLabel(Graphics g) {
		if (super.highlighted) {
			Color c = ((CinderellaPort) super.port).colors.getColor(3);
			g.setColor(c);
			g.drawLine((int) position.getXPos(), (int) position.getYPos(), (int) position.getXPos() + this.labelX, (int) position.getYPos() - this.labelY);
		}
		AppearanceSettings settings = ((PGElement) super.element).app.settings;
		labelWidth = AppearanceSettings.registry.visibility.stringWidth(super.element.label);

		g.setColor(getBlackColor());
		g.drawString(super.element.label, (int) position.getXPos() + this.labelX, (int) position.getYPos() - this.labelY);
	}

	public Color getLabelColor() {
		Appearance app = getAppearance();
		return super.element.getColor(((CinderellaPort) super.port).defaultColor, app);
	}

	public double rotation = 0;
	private int dragOffsetX, dragOffsetY;

	public void drawHandle(Graphics g, boolean forward) {

		Color mainColor = getMainColor();
		Color blackColor = getBlackColor();
		Color highlightColor = getHighlightColor();

		
		mainColor = ColorUtil.blend(mainColor, ((CinderellaPort) super.port).colors.getBackground());
		blackColor = ColorUtil.blend(blackColor, ((CinderellaPort) super.port).colors.getBackground());
		
		// Cleared on each draw. Until drawLabel measures again, isOverLabel matches only within 5
		// pixels of the text start.
		this.labelWidth = 0;
		// The halo, 2 pixels wider than the dot, is drawn first so the dot covers its centre.
		if (isActive() && forward) {
			g.setColor(highlightColor);
			DrawUtil.fillDot(g, radius + 2, this.position);
		}

		if (isShown()) {
			if (super.scaled) {
				// The radius is at least 3 after zooming, and the inner radius must be recomputed
				// from the new value.
				radius *= zoom;
				if (radius < 3)
					radius = 3;
				this.updateInnerRadius();
			}
			if (forward) {
				// Filled looks get a dark outer ring around a main-colour core. Otherwise both
				// discs use the main colour.
				if (super.element.getAppearance().isFilled()) {
					g.setColor(blackColor);
				} else {
					g.setColor(mainColor);
				}
				DrawUtil.fillDot(g, radius, this.position);
				g.setColor(mainColor);
				DrawUtil.fillDot(g, innerRadius, this.position);
			} else {
				highlightColor = adjustColor(highlightColor);
				blackColor = adjustColor(blackColor);
				mainColor = adjustColor(mainColor);
				if (isActive()) {
					g.setColor(highlightColor);
					DrawUtil.fillDot(g, radius + 2, this.mirrorPosition);
				}
				g.setColor(blackColor);
				DrawUtil.fillDot(g, radius, this.mirrorPosition);
				g.setColor(mainColor);
				DrawUtil.fillDot(g, innerRadius, this.mirrorPosition);
			}
		}
	}

	public void updateState() {
		PGFlat ef = (PGFlat)super.element;
		// A point is hit-testable only when clipFlag is set and it is either visible or hidden
		// points are shown.
		super.visible = ((PGElement) ef).defined && (((PGElement) ef).shown || ((CinderellaPort)super.port).showHidden);
		// The label offset grows by radius so the text clears the dot.
		this.labelX = ef.labelPos.offsetX + radius;
		this.labelY = ef.labelPos.offsetY + radius;
	}

	/**
	 * Tests whether a screen coordinate falls on this point.
	 * 
	 * @param cursorX horizontal cursor coordinate
	 * @param cursorY vertical cursor coordinate
	 * @return boolean Whether this point lies under the given coordinate
	 */
	public boolean hitTest(int cursorX, int cursorY) {
		int deltaX = cursorX - (int) position.getXPos();
		int deltaY = cursorY - (int) position.getYPos();

		deltaX = deltaX < 0 ? -deltaX : deltaX;
		deltaY = deltaY < 0 ? -deltaY : deltaY;

		// A square tolerance of radius plus 6 on each axis. With radius 4, a match reaches up to 9
		// pixels off.
		return deltaX < 6 + radius && deltaY < 6 + radius && super.element.appearance.visibility > ((CinderellaPort) super.port).minSize && super.visible;
	}

	/**
	 * Tests whether a screen coordinate falls on this point.
	 * 
	 * @param cursorX horizontal cursor coordinate
	 * @param cursorY vertical cursor coordinate
	 * @param forward Whether to use the wider tolerance
	 * @return boolean Whether this point lies under the given coordinate
	 */
	public boolean hitTestWithRange(int cursorX, int cursorY, boolean forward) {
		int deltaX = cursorX - (int) position.getXPos();
		int deltaY = cursorY - (int) position.getYPos();
		deltaX = deltaX < 0 ? -deltaX : deltaX;
		deltaY = deltaY < 0 ? -deltaY : deltaY;
		return deltaX < radius + (forward ? 20 : 6) && deltaY < radius + (forward ? 20 : 6) && super.element.appearance.visibility > ((CinderellaPort) super.port).minSize && super.visible;
	}

	/**
	 * Determines whether a screen coordinate falls within the label bounding box.
	 * 
	 *
	 * @param cursorX horizontal cursor coordinate
	 * @param cursorY vertical cursor coordinate
	 * @return boolean Whether the coordinate falls over the label
	 */
	public boolean isOverLabel(int cursorX, int cursorY) {		
		int textLeft = (int) position.getXPos() + this.labelX;
		int textBottom = (int)position.getYPos() - this.labelY;		
		if (super.element.appearance.labeled && super.element.appearance.visibility > ((CinderellaPort) super.port).minSize) {
			if (textLeft - cursorX < 5 && cursorX - textLeft < labelWidth + 5) {
				AppearanceSettings	settings = ((PGElement) super.element).app.settings;
				if (cursorY - textBottom < AppearanceSettings.registry.overlap + 5 && textBottom - cursorY < AppearanceSettings.registry.clipping + 5) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the label with the cursor, keeping it within a limited distance of the point.
	 * 
	 * @param cursorX horizontal cursor coordinate
	 * @param cursorY vertical cursor coordinate
	 */
	public void dragTo(int cursorX, int cursorY) {
		logger.info("lo" + cursorX + "," + cursorY);

		PGFlat pos = ((PGFlat) super.element);

		AppearanceSettings	settings = pos.app.settings;
		int lwidth = AppearanceSettings.registry.visibility.stringWidth(pos.label) / 2;
		int maxrad = 60 + lwidth;
		
		// The offset is taken from the point with y flipped to point up, and dragOffset keeps the
		// grab point under the cursor.
		pos.labelPos.offsetX = (int) -position.getXPos() + cursorX + dragOffsetX;
		pos.labelPos.offsetY = (int) position.getYPos() - cursorY + dragOffsetY;
		
		// The clamp is measured from the label's horizontal centre. With a half width of 20,
		// maxrad is 80, so a centre at (100, 0) is pulled back to (80, 0), giving xPos 60.
		int xe = pos.labelPos.offsetX + lwidth;
		long dst2 = xe * xe + pos.labelPos.offsetY * pos.labelPos.offsetY;
		if (dst2 > maxrad * maxrad) {
			pos.labelPos.offsetX = (int) (maxrad * xe / Math.sqrt(dst2)) - lwidth;
			pos.labelPos.offsetY = (int) (maxrad * pos.labelPos.offsetY / Math.sqrt(dst2));
		}		
		
		logger.info("pos " + pos.labelPos.offsetX + "," + pos.labelPos.offsetY);
	}

	/**
	 * Records the offset between the cursor and the label for a following drag.
	 */
	public void startDrag(int mausx, int mausy) {
		logger.info("slmo " + mausx + "," + mausy);
		PGFlat pos = ((PGFlat) super.element);
		// Chosen so that dragTo at the same cursor reproduces the current labelPos and the label
		// does not jump.
		this.dragOffsetX = pos.labelPos.offsetX - (int) (-position.getXPos() + mausx);
		this.dragOffsetY = pos.labelPos.offsetY - (int) (position.getYPos() - mausy);
		logger.info("lmoff " + this.dragOffsetX + "," + this.dragOffsetY);
	}

	public void updateInnerRadius() {
		// radius up to 5 gives r-1, 6 to 8 gives r-2, and larger values give r-3. For example,
		// radius 10 gives 7.
		this.innerRadius = this.radius - 1;
		if (this.radius > 5) {
			this.innerRadius = this.radius - 2;
			if (this.radius > 8) {
				this.innerRadius = this.radius - 3;
			}
		}
	}

	public OscillatorState getPosition() {
		return this.position;
	}
}
