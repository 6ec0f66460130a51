/*
 * Turns a text definition containing @ commands into display text for a text element, and keeps
 * both forms. parse splits the definition into pieces, stores the displayed value of each in
 * valueParts and its source in sourceParts, and collects the referenced elements as inputs. update
 * joins the values into the element's text, while getText joins the sources back into a
 * definition. refresh re-parses the current source, and writeTo saves that source quoted.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.Labelable;
import unnamed.ValueFormatter;

public class Text extends Algorithm {

  /**
   * This is the single output; parse casts it to AbstractDockablePG to read its dock element.
   */
  public PGText textElement;

    /**
     * parse fills both arrays together. valueParts holds the displayed pieces and sourceParts the
     * definition pieces, where an element command adds a marker string and then the element object
     * itself, so the two arrays can differ in length.
     */
    public Object[] valueParts=new Object[0];
    public Object[] sourceParts=new Object[0];

    public int valueCount=0;
    public int sourceCount=0;

    /**
     * This is the working state of one parse call, shared with parseArgument and parseAtCommand.
     */
    public transient Vector valueList;
    public transient Vector sourceList;
    public transient Hashtable elementMap;

    /**
     * It holds the last rendered text length and sizes the next buffers, with 10 extra characters
     * of room.
     */
    public int capacityHint=10;

    public transient StringTokenizer tokenizer;
    public transient StringBuffer pending;

    public PGElement[] createElements() {
        textElement=new PGText();
        super.outputs=new PGElement[1];
        super.outputs[0]=textElement;
        super.outputs[0].algorithm     =this;
        return super.outputs;
    }

    public void update() {
      // In docking mode 1, the floating handle is moved to where the dock element places this text
      // before the text is rebuilt.
      if (textElement.getDocking()==1) {
	AbstractDockablePG dock = (AbstractDockablePG)textElement;
	dock.floatingHandle.assign(dock.dockElement.getPosition(textElement));
      }

        StringBuffer sb=new StringBuffer(capacityHint+10);
        for (int i=0; i<valueCount; i++)
            sb.append(valueParts[i].toString());
        textElement.text=sb.toString();
        capacityHint=textElement.text.length();
    }

    public void refresh(PGElement changedElement) {
        // The changed element is not used; re-parsing the current source recomputes every value
        // and the input set.
        parse(getText());
    }

    public void parse(String definition) {
      AbstractDockablePG dock=(AbstractDockablePG)textElement;
	PGElement dockElement=dock.dockElement;

        // The keys are the elements this text depends on. Storing each element as its own value
        // makes the table a set, so an element named twice becomes one input. The dock element is
        // included whenever there is one.
        elementMap=new Hashtable();
	if (dockElement!=null)
	  elementMap.put(dockElement,dockElement);
        // Delimiters come back as tokens, so spacing is kept. For example, "a @#p b" gives a,
        // space, @, #, p, space, b: "a " is flushed as plain text, @# then reads p, and " b" is
        // flushed at the end.
        tokenizer=new StringTokenizer(definition," \"@%#$+-*/^.,!;:=|",true);
        valueList=new Vector();
        sourceList=new Vector();
        pending=new StringBuffer(10);
        String token;
        while(tokenizer.hasMoreTokens()) {
            token=tokenizer.nextToken();
            if("@".equals(token)) {
                // Literal text before a command is flushed first so the pieces stay in definition
                // order.
                if(pending.length()>0) {
                    valueList.addElement(pending.toString());
                    sourceList.addElement(pending.toString());
                    pending=new StringBuffer(10);
                }
                parseAtCommand();
            } else {
                pending.append(token);
            }
        }
        if(pending.length()>0) {
            valueList.addElement(pending.toString());
            sourceList.addElement(pending.toString());
            pending=new StringBuffer(10);
        }
        // transfer values:
        PGElement[] dependencies=new PGElement[elementMap.size()];
        Enumeration e=elementMap.keys();
        int i=0;
        while(e.hasMoreElements()) {
            dependencies[i]=(PGElement)e.nextElement();
            i++;
        }
        setElements(dependencies);

        valueCount=valueList.size();
        valueParts=new Object[valueCount];
        for(i=0; i<valueCount; i++)
            valueParts[i]=valueList.elementAt(i);
        sourceCount=sourceList.size();
        sourceParts=new Object[sourceCount];
        for(i=0; i<sourceCount; i++)
            sourceParts[i]=sourceList.elementAt(i);
    }

    public String getText() {
      // Joins the toString of each source piece; for an element piece this is the element's own
      // toString.
      StringBuffer sb=new StringBuffer(capacityHint+10);
      for (int i=0; i<sourceCount; i++)
	sb.append(sourceParts[i].toString());
      return sb.toString();
    }

    private PGElement parseArgument(String commandLead) {
        // Callers check that a token remains. A quoted argument joins every token up to the
        // closing quote, spaces included, and without a closing quote it takes the rest of the
        // text.
        String arg=tokenizer.nextToken();
        if(arg.equals("\"")) {
            StringBuffer sb=new StringBuffer(10);
            while(tokenizer.hasMoreTokens() && !(arg=tokenizer.nextToken()).equals("\""))
                sb.append(arg);
            arg=sb.toString();
        }
        PGElement element=construction.findElement(arg);
        // An unknown name still leaves a trace. For @#q with no element q, the value is @#?q? and
        // the source is @#"q", so the next parse reads the quoted name.
        if(element==null) {
            valueList.addElement(commandLead+"?"+arg+"?");
            sourceList.addElement(commandLead+"\""+arg+"\"");
        }
        return element;
    }

    private void parseAtCommand() {
        String command;
        if(tokenizer.hasMoreTokens()) {
            // The command is the token right after @ and may be a delimiter; for example, @+
            // matches no branch and is kept as @+ in both lists.
            command=tokenizer.nextToken();
            if(command.equals(".")) { // @. = @
                valueList.addElement("@");
                sourceList.addElement("@.");
            } else if(command.equals("$")) {
                // A command with nothing after it stays in the source and is shown with ??
                // appended.
                if(!tokenizer.hasMoreTokens()) {
                    valueList.addElement("@$??");
                    sourceList.addElement("@$");
                    return;
                }
                PGElement arg=parseArgument("@$");
                // The label is inserted, but the element is not put in elementMap, so it does not
                // become an input.
                if(arg!=null) {
                    valueList.addElement(arg.label);
                    sourceList.addElement("@$");
                    sourceList.addElement(arg);
                }
            } else if(command.equals("#")) {
                if(!tokenizer.hasMoreTokens()) {
                    valueList.addElement("@#??");
                    sourceList.addElement("@#");
                    return;
                }
                PGElement arg=parseArgument("@#");
                if(arg!=null) {
                  // The value is formatted once, here, and the element is also added as an input.
                  Object value=ValueFormatter.formatValue(arg);
                    valueList.addElement(value);
                    sourceList.addElement("@#");
                    sourceList.addElement(arg);
                    elementMap.put(arg,arg);
                }
            } else if(command.equals("%")) {
                if(!tokenizer.hasMoreTokens()) {
                    valueList.addElement("@%??");
                    sourceList.addElement("@%");
                    return;
                }
                PGElement arg=parseArgument("@%");
                if(arg!=null) {
                    Object value=ValueFormatter.formatMeasure(arg);
                    if(value!=null) {
                        valueList.addElement(value);
                        sourceList.addElement("@%");
                        sourceList.addElement(arg);
                        elementMap.put(arg,arg);
                    }
                }
            } else if(command.equals("@")) {
                if(!tokenizer.hasMoreTokens()) {
                    valueList.addElement("@@??");
                    sourceList.addElement("@@");
                    return;
                }
                PGElement arg=parseArgument("@@");
                if(arg!=null) {
                    // This formats the element's algorithm, not the element itself; the element
                    // becomes an input only when that algorithm is Labelable.
                    Object result=ValueFormatter.formatLabel(arg.algorithm);
                    if(result!=null) {
                        valueList.addElement(result);
                        sourceList.addElement("@@");
                        sourceList.addElement(arg);
                        if(arg.algorithm instanceof Labelable) {
                          elementMap.put(arg,arg);
                        }
                    }
                }
            } else {
                // check for greek letters
                String letter;
                // A Greek name becomes its letter in the value and stays as @name in the source,
                // so @alpha survives a round trip; any other word is kept literally as @word.
                if((letter=(String)greekLetters.get(command))!=null) {
                    valueList.addElement(letter);
                    sourceList.addElement("@"+command);
                } else {
                    valueList.addElement("@"+command);
                    sourceList.addElement("@"+command);
                }
            }
        } else {
            // A trailing @ shows as @? and stays a bare @ in the source.
            valueList.addElement("@?");
            sourceList.addElement("@");
        }
    }

    /**
     * Maps lower- and upper-case Greek letter names, including the spellings lamda, my, ny and
     * ypsilon, to the matching letter.
     */
    public static Hashtable greekLetters=new Hashtable();

    static {
        greekLetters.put("alpha", "\u03B1");
        greekLetters.put("beta", "\u03B2");
        greekLetters.put("gamma", "\u03B3");
        greekLetters.put("delta", "\u03B4");
        greekLetters.put("epsilon", "\u03B5"); 
        greekLetters.put("zeta", "\u03B6");
        greekLetters.put("eta", "\u03B7");
        greekLetters.put("theta", "\u03B8");
        greekLetters.put("iota", "\u03B9");
        greekLetters.put("kappa", "\u03BA");
        greekLetters.put("lambda", "\u03BB");
        greekLetters.put("lamda", "\u03BB");
        greekLetters.put("mu", "\u03BC");
        greekLetters.put("my", "\u03BC");
        greekLetters.put("nu", "\u03BD");
        greekLetters.put("ny", "\u03BD");
        greekLetters.put("xi", "\u03BE");
        greekLetters.put("omicron", "\u03BF");
        greekLetters.put("pi", "\u03C0");
        greekLetters.put("rho", "\u03C1");
        greekLetters.put("sigma", "\u03C3");
        greekLetters.put("tau", "\u03C4");
        greekLetters.put("upsilon", "\u03C5");
        greekLetters.put("ypsilon", "\u03C5");
        greekLetters.put("phi", "\u03C6");
        greekLetters.put("chi", "\u03C7");
        greekLetters.put("psi", "\u03C8");
        greekLetters.put("omega", "\u03C9");
        
        greekLetters.put("Alpha", "\u0391");
        greekLetters.put("Beta", "\u0392");
        greekLetters.put("Gamma", "\u0393");
        greekLetters.put("Delta", "\u0394");
        greekLetters.put("Epsilon", "\u0395"); 
        greekLetters.put("Zeta", "\u0396");
        greekLetters.put("Eta", "\u0397");
        greekLetters.put("Theta", "\u0398");
        greekLetters.put("Iota", "\u0399");
        greekLetters.put("Kappa", "\u039A");
        greekLetters.put("Lambda", "\u039B");
        greekLetters.put("Lamda", "\u039B");
        greekLetters.put("Mu", "\u039C");
        greekLetters.put("My", "\u039C");
        greekLetters.put("Nu", "\u039D");
        greekLetters.put("Ny", "\u039D");
        greekLetters.put("Xi", "\u039E");
        greekLetters.put("Omicron", "\u039F");
        greekLetters.put("Pi", "\u03A0");
        greekLetters.put("Rho", "\u03A1");
        greekLetters.put("Sigma", "\u03A3");
        greekLetters.put("Tau", "\u03A4");
        greekLetters.put("Upsilon", "\u03A5");
        greekLetters.put("Ypsilon", "\u03A5");
        greekLetters.put("Phi", "\u03A6");
        greekLetters.put("Chi", "\u03A7");
        greekLetters.put("Psi", "\u03A8");
        greekLetters.put("Omega", "\u03A9");
    }

    public void registerListeners() {
    }

    public void unregisterListeners() {
    }

    public void writeTo(PrintWriter pw) {
        super.writeTo(pw);
        // Saves the source definition rather than the rendered text, passed to setText as a quoted
        // string.
        pw.println(super.outputs[0]+".setText("+quote(getText())+");");
        ((PGText)super.outputs[0]).writeAttributes(pw);
    }

    public String getDescription() {
        return "Text: "+getText()+" = "+textElement.text;
    }

    /**
     * Double quotes and backslashes are escaped with a backslash, as the reader takes them.
     */
    private String quote(String in) {
        StringBuffer sb=new StringBuffer(in.length()+10);
        // Quotes and backslashes come back as tokens of their own. For example, the input a,
        // quote, b, backslash becomes quote, a, backslash, quote, b, backslash, backslash, quote.
        StringTokenizer tokens=new StringTokenizer(in,"\"\\",true);
        sb.append("\"");
        while(tokens.hasMoreTokens()) {
            String token=tokens.nextToken();
            if(token.equals("\""))
                sb.append("\\\"");
            else if(token.equals("\\"))
                sb.append("\\\\");
            else
                sb.append(token);
        }
        sb.append("\"");
        return sb.toString();
    }
}
