import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Example host for pages with several applets: reads an HTML page, makes each applet with its
 * parameters, its code base and one AppletContext shared by the page, lays them out in one window
 * and calls init and start.
 *
 * java -cp target/geometry-applet-1.0.jar examples/AppletHost.java examples/euclidean.html
 */
@SuppressWarnings({"removal", "unchecked"})
public class AppletHost implements AppletContext {

    // Lazy groups: each match ends at the first closing tag, so group 1 holds the opening tag's
    // attributes and group 2 the body with its param tags.
    private static final Pattern APPLET = Pattern.compile("<applet(.*?)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    // A value is either double-quoted (kept with its quotes until attributes strips them) or a run
    // up to whitespace or '>'. Single quotes are not treated as quotes.
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|[^\\s>]+)");
    private static final Pattern PARAM = Pattern.compile("<param(.*?)>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BUTTON = Pattern.compile("<input(.*?)>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    // the page's script a button may run: a public method of the applet of that name
    private static final Pattern CALL = Pattern.compile("document\\.(\\w+)\\.(\\w+)\\(\\)");

    public Vector applets = new Vector();
    public Frame frame;
    private Hashtable streams = new Hashtable();
    private String status = "";

    public static void main(String[] args) throws Exception {
        new AppletHost().open(new File(args[0]).toURI().toURL()).frame.setVisible(true);
    }

    /** Reads the page, makes its applets and starts them in a new window. */
    public AppletHost open(URL page) throws Exception {
        InputStream in = page.openStream();
        // ISO-8859-1 maps every byte to one char, so decoding never fails on any page.
        String html = new String(in.readAllBytes(), "ISO-8859-1");
        in.close();
        frame = new Frame(page.toString());
        // Null layout: each component keeps exactly the bounds set below.
        Panel panel = new Panel(null);
        int width = 0, height = 0;
        Matcher m = APPLET.matcher(html);
        while (m.find()) {
            Hashtable attributes = attributes(m.group(1));
            // as in the applet viewer, the tag's attributes (name, width ...) are parameters too
            Hashtable params = (Hashtable) attributes.clone();
            Matcher p = PARAM.matcher(m.group(2));
            while (p.find()) {
                Hashtable a = attributes(p.group(1));
                if (a.get("name") != null && a.get("value") != null)
                    params.put(((String) a.get("name")).toLowerCase(), a.get("value"));
            }
            // The code attribute is required; without it code is null and endsWith throws.
            String code = (String) attributes.get("code");
            // "Shape.class" becomes "Shape": the six chars of ".class" are dropped.
            if (code.endsWith(".class"))
                code = code.substring(0, code.length() - 6);
            String base = (String) attributes.get("codebase");
            // Resolved against the page with a trailing slash, so relative lookups stay inside
            // that directory; "lib" next to examples/euclidean.html gives examples/lib/, and no
            // codebase gives the page's own directory.
            URL codeBase = new URL(page, base == null ? "." : base.endsWith("/") ? base : base + "/");
            // Class.forName uses this class's loader, so the applet class must be on the
            // classpath; the code base is not used to load it.
            Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
            // The stub is set before init, so getParameter already works in init.
            applet.setStub(new Stub(applet, page, codeBase, params));
            // Width and height are required plain integers; "100%" throws NumberFormatException.
            int w = Integer.parseInt((String) attributes.get("width"));
            int h = Integer.parseInt((String) attributes.get("height"));
            // one under the other, each at the size the page gives it
            applet.setBounds(0, height, w, h);
            width = Math.max(width, w);
            height += h;
            panel.add(applet);
            applets.addElement(applet);
        }
        // the page's buttons, in a row below the applets
        Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
        m = BUTTON.matcher(html);
        while (m.find()) {
            Hashtable attributes = attributes(m.group(1));
            // Without onclick this matches against "null", finds nothing, and the input is
            // skipped.
            Matcher call = CALL.matcher(String.valueOf(attributes.get("onclick")));
            if (!"button".equalsIgnoreCase((String) attributes.get("type")) || !call.find())
                continue;
            // onclick="document.view.reset()" gives applet "view" and method "reset"; only calls
            // without arguments match.
            final String applet = call.group(1), method = call.group(2);
            Button button = new Button((String) attributes.get("value"));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The applet is looked up by name on each click, not when the button is made.
                    call(applet, method);
                }
            });
            buttons.add(button);
        }
        if (buttons.getComponentCount() > 0) {
            // A 35-pixel row as wide as the widest applet.
            buttons.setBounds(0, height, width, 35);
            height += 35;
            panel.add(buttons);
        }
        frame.add(panel);
        // The extra 20 and 50 pixels leave room for the window's borders and title bar.
        frame.setSize(width + 20, height + 50);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                for (int i = 0; i < applets.size(); i++) {
                    ((Applet) applets.elementAt(i)).stop();
                    ((Applet) applets.elementAt(i)).destroy();
                }
                frame.dispose();
            }
        });
        // as in a browser, the applets are in a displayable window when init runs (their views can draw)
        frame.addNotify();
        // Every init runs before any start, so an applet's start can use the others through
        // getApplet.
        for (int i = 0; i < applets.size(); i++)
            ((Applet) applets.elementAt(i)).init();
        for (int i = 0; i < applets.size(); i++)
            ((Applet) applets.elementAt(i)).start();
        frame.validate();
        return this;
    }

    // Names are lowercased; with a duplicate name, the last value wins.
    private static Hashtable attributes(String tag) {
        Hashtable a = new Hashtable();
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String v = m.group(2);
            if (v.startsWith("\""))
                v = v.substring(1, v.length() - 1);
            a.put(m.group(1).toLowerCase(), v);
        }
        return a;
    }

    /** Calls the public method of the applet of that name, as a page's script does. */
    public void call(String applet, String method) {
        try {
            Applet a = getApplet(applet);
            // getMethod finds only public methods, inherited ones included, taking no arguments.
            a.getClass().getMethod(method).invoke(a);
        } catch (Exception e) {
            // Every failure ends here, including an unknown applet name, for which getApplet
            // returns null.
            showStatus("Could not call " + applet + "." + method + ": " + e);
        }
    }

    /** The last status an applet showed. */
    public String getStatus() {
        return status;
    }

    public void showStatus(String s) {
        status = s;
        System.out.println(s);
    }

    public Enumeration getApplets() {
        return applets.elements();
    }

    public Applet getApplet(String name) {
        for (int i = 0; i < applets.size(); i++) {
            Applet a = (Applet) applets.elementAt(i);
            // Matches the name parameter exactly; with duplicate names, the first applet in page
            // order wins.
            if (name.equals(a.getParameter("name")))
                return a;
        }
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public void showDocument(URL url) {
        // There is no browser, so the request is only reported as status.
        showStatus("Open " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void setStream(String key, InputStream stream) {
        // A null stream removes the key.
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    /** One applet's view of the page: its parameters and bases, and the shared context. */
    class Stub implements AppletStub {
        Applet applet;
        URL page, codeBase;
        Hashtable params;

        Stub(Applet applet, URL page, URL codeBase, Hashtable params) {
            this.applet = applet;
            this.page = page;
            this.codeBase = codeBase;
            this.params = params;
        }

        public boolean isActive() {
            // Active exactly while the applet is showing.
            return applet.isShowing();
        }

        public URL getDocumentBase() {
            return page;
        }

        public URL getCodeBase() {
            return codeBase;
        }

        public String getParameter(String name) {
            // Keys are stored lowercased, so parameter lookup ignores case.
            return (String) params.get(name.toLowerCase());
        }

        public AppletContext getAppletContext() {
            return AppletHost.this;
        }

        public void appletResize(int width, int height) {
            // The panel has no layout, so the other applets do not move when one resizes.
            applet.setSize(width, height);
        }
    }
}
