/*
 * An AND gate: update reads both inputs and sets the output's influence to their conjunction, and
 * draw renders the gate symbol.
 */
package de.telnetec.algorithms;

import java.awt.Graphics;

import unnamed.CinderellaPort;
import unnamed.LogicGate;

public class LogicAnd extends LogicGate {

    public void update() {
        readInputs();
        output.setInfluence(inputA&&inputB);
    }
    public void draw(
        Graphics g,
        int x,int y,
        CinderellaPort port)
    {
        // Input stubs at y+10 and y+20, output stub at y+15, a doubled vertical back, and a right
        // half-circle drawn at two sizes for a thicker outline.
        x=x-3;
        g.drawLine(x+27,y+10,x+24,y+10);
        g.drawLine(x+27,y+20,x+24,y+20);
        g.drawLine(x+36,y+15,x+39,y+15);
        g.drawLine(x+27,y+7,x+27,y+23);
        g.drawLine(x+28,y+7,x+28,y+23);
        g.drawArc(x+20,y+7,16,16,0, 90);
        g.drawArc(x+20,y+7,16,16,0,-90);
        g.drawArc(x+21,y+8,14,14,0, 90);
        g.drawArc(x+21,y+8,14,14,0,-90);
        x=x+3;
    }
}
