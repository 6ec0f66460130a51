/*
 * Builds toolkit widgets; most pass through withFont, which sets the shared font and hands the
 * component back for a cast to the returned type, while the toolbar and dialog set it themselves
 * and the color button and sliders get none. The metrics fields are computed once at class load
 * from a throwaway Canvas.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;

/**
 * Factory of the toolkit widgets. Each widget gets the toolkit font.
 */
public class UiConstants {
    /**
     * Reassigning font affects only widgets built afterwards; each factory sets it at build time.
     */
    public static Font font = new Font("SansSerif", Font.PLAIN, 12);
    // text of message dialogs
    public static Font messageFont = new Font("SansSerif", Font.PLAIN, 12);
    // measures of the toolkit font, e.g. for the status line
    public static FontMetrics fontMetrics = new Canvas().getFontMetrics(font);
    /**
     * Read once; assigning a new font later leaves ascent and descent as they were.
     */
    public static int ascent = fontMetrics.getAscent();
    public static int descent = fontMetrics.getDescent();

    /**
     * Returns its argument so build, font and cast fit in one expression; each cast works only if
     * the concrete class implements the declared type.
     */
    private static Component withFont(Component c) {
        c.setFont(font);
        return c;
    }

    public static WidgetPanel createPanel() {
        return (WidgetPanel) withFont(new WidgetPanel());
    }

    public static ButtonLike createButton(String label) {
        return (ButtonLike) withFont(new BaseButton(label));
    }

    public static SelectionButton createSelectionButton(IntOption option, int index) {
        return (SelectionButton) withFont(new SelectionButton(option, index));
    }

    public static ColorButton createColorButton(ColorTable palette, int index, IntOption option) {
        // Built without the toolkit font, like the two sliders below.
        return new ColorButton(palette, index, option);
    }

    public static CheckboxControl createCheckbox(String label) {
        return (CheckboxControl) withFont(new CheckboxWidget(label));
    }

    public static TextInput createTextInput(int columns) {
        return (TextInput) withFont(new TextInput(columns));
    }

    public static TextInput createTextField(String text, int columns) {
        // setText clears the buffer before appending, so the field holds exactly text.
        TextInput t = createTextInput(columns);
        t.setText(text);
        return t;
    }

    /** A toolbar; its collapsed state is kept in the setting name + ".collapsed". */
    public static ToolbarTarget createToolbar(String name) {
        CollapsibleToolbar t = new CollapsibleToolbar(name, App.settings());
        t.setFont(font);
        return t;
    }

    public static LabelWidget createLabel(String text) {
        return (LabelWidget) withFont(new LabelWidget(text));
    }

    public static IntSliderView createIntSlider(IntOption option) {
        return new IntSliderWidget(option);
    }

    public static DoubleSliderView createDoubleSlider(DoubleModel model) {
        return new DoubleSliderWidget(model);
    }

    public static ButtonPanel createButtonPanel() {
        return (ButtonPanel) withFont(new ButtonPanel());
    }

    public static Dialog createDialog(Frame owner, String name) {
        Dialog d = new Dialog(owner);
        d.setName(name);
        d.setFont(font);
        return d;
    }
}
