/*
 * Mutable 2D point with double coordinates, used as reusable working storage for screen positions.
 * Callers change it in place with setCoords, copyFrom, translate and offset rather than making new
 * objects.
 */
package unnamed;

import java.awt.Point;

public class OscillatorState {

    public double xPos;
    public double yPos;

    public OscillatorState() {
        this.xPos = 0.0;
        this.yPos = 0.0;
    }

    public OscillatorState(double x, double y) {
        this.xPos = x;
        this.yPos = y;
    }

    public double getXPos() {
        return xPos;
    }

    public double getYPos() {
        return yPos;
    }

    public void setCoords(double x, double y) {
        this.xPos = x;
        this.yPos = y;
    }

    /** getXPos, getYPos and setCoords under the names the hyperbolic conic drawable uses. */
    public double getX() {
        return xPos;
    }

    public double getY() {
        return yPos;
    }

    public void set(double x, double y) {
        setCoords(x, y);
    }

    public void copyFrom(OscillatorState other) {
        this.xPos = other.xPos;
        this.yPos = other.yPos;
    }

    /**
     * Skips the square root; compare against squared thresholds.
     */
    public double squaredDistanceTo(OscillatorState other) {
        return (other.xPos - this.xPos) * (other.xPos - this.xPos) + (other.yPos - this.yPos) * (other.yPos - this.yPos);
    }

    /**
     * Moves by an AWT Point's integer offsets, adding delta.x to xPos and delta.y to yPos.
     */
    public void translate(Point delta) {
        this.xPos += delta.x;
        this.yPos += delta.y;
    }

    public void offset(double stepX, double stepY) {
        this.xPos += stepX;
        this.yPos += stepY;

    }


}
