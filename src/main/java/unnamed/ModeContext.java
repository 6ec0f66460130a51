package unnamed;

/**
 * What a control panel can hold: a tool (ToolController) or an inspector control (ControlBase).
 */
public interface ModeContext {
    /**
     * One logger named Mode, shared by every tool and control.
     */
    public static final Log log = Log.getLogger("Mode");
}
