/*
 * An AWT container that builds a row of controls for the modes listed in the application's
 * settings. setApp makes sure an inspector exists and calls buildControls. buildControls loads the
 * modes, shows the first in the inspector, and adds components in flow layout. A tool controller
 * gets the application and contributes createComponent, a control base contributes createControl,
 * and a mode that is both contributes both. setApplet places the container in an applet's center.
 */
package de.telnetec.ports;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;

import unnamed.BehaviorRegistry;
import unnamed.ToolController;
import unnamed.ModeContext;
import unnamed.ControlBase;
import unnamed.Controls;
import unnamed.ModeLoader;
import unnamed.Log;
import unnamed.App;

public class CustomControl extends Container  implements Controls {

  public static final Log logger = Log.getLogger("cinderella.CustomControl");
  public App app;

  public CustomControl() {
    setForeground(App.getInstance().getColor(
        "cinderella.controls.foreground", Color.black));
    setBackground(App.getInstance().getColor(
        "cinderella.controls.background", Color.gray));

  }

  public void paint(Graphics g) {

    logger.debug("paint" + this);
    // The whole area is filled with the background colour before super.paint draws the children on
    // top.
    g.setColor(getBackground());
    g.fillRect(0, 0, getSize().width, getSize().height);
    super.paint(g);
  }

  /** The controls of the document's modes; the document gets an inspector if it has none. */
  public void setApp(App app) {
    if (app.inspector == null)
      app.inspector = new BehaviorRegistry();
    buildControls(app);
  }

  public void buildControls(App app) {
    setLayout(new FlowLayout());
    this.app = app;

    // The inspector shows mode[0], so the settings must yield at least one mode.
    ModeContext mode[] = ModeLoader.createModes(
        app.settings.getControls(), app);
    app.inspector.inspect(mode[0]);
    for (int i = 0; i < mode.length; i++) {
      Component com = null;
      String key = null;
      ModeContext m = mode[i];
      if (m instanceof ToolController) {
        ToolController t = (ToolController) m;
        t.setApp(app);
        key = t.getKey();
        // A failing component is logged under its key and skipped, so the remaining modes are
        // still added.
        try {
          com = (Component)t.createComponent();
          add(com);
        } catch (Exception ex) {
          logger.warn(key, ex);
        }
      }
      if (m instanceof ControlBase) {
        ControlBase b = (ControlBase) m;
        key = b.getKey();
        try {
          com = (Component)b.createControl();
          add(com);
        } catch (Exception ex) {
          logger.warn(key, ex);
        }
      }
    }
  }

  public void setApplet(Applet applet) {
    logger.debug("Adding " + this);
    applet.add("Center", this);
    invalidate();
    // After add, the applet is the parent, so both are invalidated to be laid out again.
    getParent().invalidate();
  }

}
