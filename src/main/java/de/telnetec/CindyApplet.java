/*
 * Embeds a geometry document in a web page as an applet. init marks the settings embedded and
 * headless, applies the stored locale and calls setup. setup binds the applet to a shared App
 * kernel chosen by the kernelID parameter, loads the document file for the first claimer and
 * builds the console, controls and viewport from class names given as applet parameters. The first
 * claimer also picks the starting tool: an Animation from the mover, road, tracer and animspeed
 * parameters, simulation or move mode, or selection for exercises. start, stop and paint then
 * drive the tool and animation as the page shows or hides the applet.
 */
package de.telnetec;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Move;
import de.telnetec.modes.Select;
import de.telnetec.modes.SimulationMode;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import unnamed.Animation;
import unnamed.App;
import unnamed.AppAware;
import unnamed.AppearanceSettings;
import unnamed.CinderellaPort;
import unnamed.Console;
import unnamed.Controls;
import unnamed.HelpBrowser;
import unnamed.ImageUtil;
import unnamed.Interaction;
import unnamed.Localizer;
import unnamed.ProgramFiles;
import unnamed.Message;
import unnamed.PlatformInfo;
import unnamed.SessionContext;
import unnamed.Settings;
import unnamed.ToolController;
import unnamed.WindowUtil;

public class CindyApplet extends java.applet.Applet {

    /**
     * Set only on the first setup of a kernel when a mover is named and the page is not an
     * exercise; otherwise it stays null and the lifecycle methods skip it.
     */
    public Animation animation;
    /**
     * Looked up in App.kernels by the kernelID parameter on every setup call.
     */
    public App kernel;
    public App secondKernel = null;
    /**
     * Created once by openViewport; later setup calls reuse it, clearing and reattaching it.
     */
    public CinderellaPort view;
    /**
     * Becomes true when paint first starts the animation; after that, start and paint resume it
     * instead of starting it again.
     */
    public boolean initialized;
	/**
	 * Tells paint to start or resume the animation; start sets it when it cannot resume directly,
	 * and the first start in paint clears it.
	 */
	private boolean repaintPending = true;
	// shows the document's status line (what its tools tell the user) in the page's status bar
	private Observer statusRelay = new Observer() {
		// The kernel status delivers its text as the argument, so the cast expects String
		// notifications.
		public void update(Observable o, Object text) {
			showStatus((String) text);
		}
	};

    /**
     * When the animation has not been started yet, starting is deferred to paint by flagging a
     * repaint.
     */
    public void start() {
        ((ToolController) kernel.tools.tool).activate();
        if ((animation != null) && initialized) {
            animation.resume();
        } else {
			repaintPending = true;
			repaint();
		}

        super.start();
    }

	/**
	 * The animation is started here, on the first paint, so it begins only once the applet is on
	 * screen; later pending paints only resume it.
	 */
	public void paint (Graphics g) {
        super.paint(g);

		if (repaintPending && animation != null) {
			if (initialized) {
				animation.resume();
			} else {
				animation.start();
				initialized = true;
				repaintPending = false;
			}

		}
	}

    /**
     * Calls paint directly, skipping AWT's default background clear before painting.
     */
    public void update (Graphics g) {
        paint(g);
    }
    /**
     * Mirrors start, so the animation does not run while the page is hidden.
     */
    public void stop() {
        ((ToolController) kernel.tools.tool).deactivate();
        if (animation != null) {
            animation.pause();
        }
        super.stop();
    }

    /**
     * Installs a fresh Select tool and reloads the document file into the kernel. It then re-runs
     * setup without new ports on every CindyApplet in the page, this one included, so each
     * rebuilds its console, controls and view for the reloaded document.
     */
    public void resetSelection() {
        AppAware select = new Select();
        select.setApp(kernel);
        kernel.tools.setTool(select);
        kernel.refresh();

        loadConfiguration();

        // reload other CindyApplets
        Enumeration applets = getAppletContext().getApplets();
        while (applets.hasMoreElements()) {
            Applet applet = (Applet)applets.nextElement();
            if (applet instanceof CindyApplet) {
                ((CindyApplet)applet).setup(false);
                applet.validate();
            }
        }
        // the views draw the document as all its applets set it up (an exercise hides its targets)
        kernel.view.redraw();
        
    }

    /**
     * Runs once per applet instance; makePort true lets setup create a new console and new
     * controls.
     */
    public void init() {
		Settings.embedded = true;
		Settings.headless = true;
		PlatformInfo.detect();
		// the language the settings name (ChangeLocaleAction keeps the user's choice there)
		if (App.getInstance().getProperty("cinderella.locale") != null)
			Localizer.setLocaleByName(App.getInstance().getProperty("cinderella.locale"));
		setup(true);
	}

    /**
     * makePort is true on the call from init and false on reloads from resetSelection; it decides
     * whether the console is built new or restarted, and whether old controls are removed first.
     */
    public void setup(boolean makePort) {

        ImageUtil.setOwner(WindowUtil.frameOf(this));
        // help pages and previews open through the page's browser
        HelpBrowser.context = getAppletContext();
             showStatus("Cinderella ".concat(App.version)
                        .concat("--- http://geometry-software.example"));
        // Records whether the kernelID session existed before this claim; only a first claimer
        // loads the file and chooses the tool.
        boolean first = false;
        synchronized(App.kernels) {
            App.getInstance().register(this);

            String kernelID = getParameter("kernelID");
            first = !SessionContext.exists(kernelID);
            SessionContext.claim(kernelID);
            kernel = (App) App.kernels.get(kernelID);
            // Each applet adds its own relay, so every applet on one kernel shows the same status
            // text.
            kernel.status.addObserver(statusRelay);

            if (first) {
                loadConfiguration();
            }

            // Turns double buffering off through the shared settings object.
            if (PlatformInfo.isMacOsX) {
                App.getInstance().setProperty("cinderella.double-buffer",
                                              "f");
            }

            String viewport = getParameter("viewport");
            String console = getParameter("console");
            String controls = getParameter("controls");

            // CAUTION:
            // This applet only supports a single console and control, not
            // multiple ones!
            this.setLayout(new BorderLayout());
            // The order matters on reload: openControls removes child component 0 before
            // openViewport runs, and openViewport adds a view only when none exists yet.
            openConsole(console, makePort);
            openControls(controls, makePort);
            openViewport(viewport);
            String exercise = getParameter("exercise");
            // Any value but the exact string true, including a missing parameter, leaves exercise
            // off.
            kernel.exercise = exercise != null && exercise.equals("true");

            if (first) {
                // Animation: moving point, road, tracing point
                String mover = getParameter("mover");
                ToolController tool;
                // Animation needs a non-empty mover and no exercise; the tracer is optional, and
                // an empty or missing one leaves pgtracer null.
                if ((mover != null) && !mover.equals("") && !kernel.exercise) {
                    String road = getParameter("road");
                    String tracer = getParameter("tracer");

                    PGElement pgmover = kernel.construction.findElement(mover);
                    PGElement pgroad = kernel.construction.findElement(road);
                    PGElement pgtracer = null;
                    if (tracer != null && !tracer.equals(""))
                        pgtracer = kernel.construction.findElement(tracer);

                    tool = new Select();
                    tool.setApp(kernel);
                    kernel.tools.setTool(tool);

                    // The geometry is reset after the tool change and before the animation reads
                    // it.
                    // (recomputed from the free elements: Program.reset would empty the loaded file)
                    kernel.construction.recalculateAll();

                    animation = new Animation();
                    animation.setGeometry(kernel.construction);
					animation.setApp(kernel);
                    // animspeed must be a decimal integer; a missing or malformed value throws
                    // NumberFormatException out of setup.
                    int speed =
                            new Integer(getParameter("animspeed")).intValue();

                    animation.configure(pgmover, pgroad, pgtracer, speed);

                    // Only marks the kernel; paint starts the animation itself later.
                    kernel.animated = true;
                }
                // not an animation, check for simulation

                else if (!kernel.exercise) {
                    // Only simulation=true picks SimulationMode; any other value, or none, gives
                    // Move.
                    String simul = getParameter("simulation");
                    if (simul != null && simul.equals("true"))
                        tool = new SimulationMode();
                    else
                        tool = new Move();
                    tool.setApp(kernel);
                    kernel.tools.setTool(tool);
                }

                else { // kernel.exercise
                    // In an exercise, Select is installed only when the kernel has no tool yet,
                    // but the activate call below still runs on this new instance.
                    tool = new Select();
                    tool.setApp(kernel);

                    if (kernel.tools.tool == null)
                        kernel.tools.setTool(tool);
                }
                tool.activate();
            }

            // Runs on every setup; on the first call openViewport has just attached the view to
            // the interaction once already.
            if (view != null) {
                view.clear();
                view.attach(this);
                kernel.interaction.attach(view);
                view.repaint();
            }

        }
    }

    /**
     * Connects the kernel's interaction to this applet and to the construction, then reads the
     * document. It reads from urlfilename as an absolute URL, or else from filename relative to
     * the code base. Any failure, including readProgram returning something other than 1, only
     * shows a status message and prints the stack trace.
     */
    private void loadConfiguration() {
        // Reuses an existing Interaction across reloads and creates one only on the first load.
        if (kernel.interaction == null)
            kernel.interaction = new Interaction();
        kernel.interaction.setApp(kernel);
        kernel.attach(this);
        kernel.interaction.setGeometry(kernel.construction);

        // Load file
        URL url = null;
        try {
            String urlfilename = getParameter("urlfilename");
            if (urlfilename != null) {
                // Absolute URL
                url = new URL(urlfilename);
            } else {
                // Relative to code base
                url = new URL(getCodeBase(), getParameter("filename"));
            }
            showStatus("Loading " + url);
            if (ProgramFiles.readProgram(kernel, url) != 1)
                throw new Exception("not read: " + url);
        } catch (Exception exc) {
            showStatus("Could not load configuration " + url);
            exc.printStackTrace(); // show Java-Console
        }
    }

    /**
     * With makePort, the named console class is instantiated by reflection, placed in the layout
     * if it is a Component, registered and given the hints' pre-text. On reload, the kernel
     * instead sends a restart message and that pre-text.
     */
    private void openConsole(String console, boolean makePort) {

        if ((console != null) && !console.equals("")) {
            if (makePort) {
                try {
                    Console consoleInstance =
                            (Console) Class.forName(console).newInstance();
                    if (consoleInstance instanceof Component)
                        add("Center", (Component) consoleInstance);
                    kernel.addConsole(consoleInstance);
                    // the new console starts with the exercise's text, as after a reload
                    if (kernel.hints != null)
                        consoleInstance.receive(new Message(this, kernel.hints.getPreText(), 7));
                } catch (Exception exc) {
                    showStatus("Could not open console " + console);
                    exc.printStackTrace(); // show Java-Console
                }
            } else {
                kernel.send(new Message(
                                kernel, "Neustart", Message.RESTART));
                kernel.send(
                        new Message(this, kernel.hints.getPreText(),
                                    7));
            }
        }
    }
    /**
     * On reload, the first child component is emptied and removed before a fresh Controls is
     * created. The new instance gets the kernel and this applet but is not added to the layout
     * here; invalidate marks the layout for redoing.
     */
    private void openControls(String controls, boolean makePort) {

        if ((controls != null) && !controls.equals("")) {
            try {

                if (!makePort) {
                    Component oldComponent = getComponent(0);
                    ((Container) oldComponent).removeAll();
                    remove(oldComponent);
                }
                Controls controlsInstance = (Controls)Class.forName(
                                    controls).newInstance();
                controlsInstance.setApp(kernel);
                controlsInstance.setApplet(this);
                invalidate();
            } catch (Exception exc) {
                showStatus("Could not open controls " + controls);
                exc.printStackTrace(); // show Java-Console
            }
        }
    }

    /**
     * Creates the view only once per applet: it gets fresh AppearanceSettings on the kernel, is
     * bound to the document and to the interaction, and fills the Center of the layout.
     */
    private void openViewport(String viewport) {

        if ((viewport != null) && !viewport.equals("")) {
            try {
                if (view == null) {
                    view = (CinderellaPort)
                                   Class.forName(viewport).newInstance();

                    kernel.settings = new AppearanceSettings();
                    kernel.settings.setCanvas(kernel);
                     view.attachDocument(kernel);
                    kernel.interaction.attach(view);
                    add("Center", view);
                }
            } catch (Exception exc) {
                showStatus("Could not open view " + viewport);
                exc.printStackTrace(); // show Java-Console
            }
        }
    }

    /**
     * Drops the kernel from App.kernels under the same lock that setup holds.
     */
    public void destroy() {
	    removeAll();

		synchronized(App.kernels) {
			String kernelID = getParameter("kernelID");
			App.kernels.remove(kernelID);
        }
		
        super.destroy();
    }
}
