package de.telnetec.geometry;

import de.telnetec.algorithms.Text;

import unnamed.GlyphElement;

/**
 * A text element whose content is parsed and kept by a Text algorithm. It reports its stored text
 * as its display name and can locate the first input that is a GlyphElement.
 */
public class PGText
    extends AbstractDockablePG
{

    private static String typeName = "PGText";

    public String text = "-";

    public PGText()
    {
        super();
    }

    public boolean isOnLocus(PGElement e)
    {
        return false;
    }

    public boolean isOn(PGElement e)
    {
        return false;
    }

    public void setText(PGElement e)
    {
        // Uses the element's label as the new text.
        setText(e.label);
    }

    public void setText(String s)
    {
        ((Text) algorithm).parse(s);
        // update text
        algorithm.update();
    }

    public String getDisplayName()
    {
        return text;
    }

    public String getTypeCode()
    {
        return "Text";
    }

    public GlyphElement findLiteral()
    {
        // Returns the first input that implements GlyphElement, or null if no input does.
        PGElement[] inputs = algorithm.getInputs();
        for (int i = 0; i < inputs.length; i++)
        {
            PGElement pgc = inputs[i];
            if (pgc instanceof GlyphElement)
                return (GlyphElement) pgc;
        }

        return null;
    }


}
