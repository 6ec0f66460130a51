package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;
import java.util.Vector;

import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.ToolController;

/*****************************************************
 Controller base class for all <code>Algorithm</code> 
 <code>Tool</code>s. It provides an <code>ElementList</code> 
 of all elements used in defining operations.
 
 @see Algorithm
 @see Definable
 	 
 *****************************************************/

public class Define extends ToolController {
        /**
         * Filled by the define list, run once complete, then replaced by a fresh instance of
         * algorithmClass.
         */
        public Definable init;
        public Class algorithmClass;
	public transient ElementCollector elements;
	/**
	 * Elements in the order they were first selected; kept in step with the document selection by
	 * recalcList.
	 */
	public ElementList defineList= new ElementList ();
	public Vector elementsToSelect = new Vector ();
	public PGElement lastSelected = null;

    public void activate() {
	super.activate();

	if (init.clearsSelection())
	    super.app.document.selection.deselectAll();
		
	elementsToSelect.removeAllElements();
	init.setGeometry(super.app.getGeometry());
	this.elements=super.app.collector;

	recalcList();
	newOperation();
    }
    
    public void refresh() {
	recalcList();
	newOperation();
    }
    
    /**
     * Shared across instances and resolved by name on first use only.
     */
    public static Class definableInterface = null;
    public Class getDefinableClass() {
	if (definableInterface == null)
			return definableInterface = Define.classFor("de.telnetec.algorithms.Definable");
	else
			return definableInterface;
    }
    
    /**
     * o must implement Definable, else the cast fails. Its class is kept because newOperation
     * creates each new init with newInstance, which needs a public no-argument constructor.
     */
    public void setArgument(Object o) {
	init = (Definable) o;
	algorithmClass=o.getClass();
    }
    
    public void attachAlgorithm(App app) {
	    super.attachAlgorithm(app);
	    if (init instanceof Algorithm) {
		    init.setGeometry(app.getGeometry());
		    init.setDocument(app.document);
	    }		
    }
        
    /**
         * Handles a mouse press in the view.
         * @param e Event representing the press.
         * @param h kernel passed along with the event.
         * @param port view related to event e.
         */     
    public void handlePress(MouseEvent e, Kernel h, 
		      CinderellaPort port) {
	// Shift-picks go straight into the define list without touching the document selection. The
	// next recalcList drops them again unless they are selected by then.
	if (init.allowsShiftPick() && e.isShiftDown()) {
	    elements.pickFirst(port, e.getX(), e.getY());
	    lastSelected = elements.getFirstElement();
	    if (lastSelected != null) {
		lastSelected.setHighlighted(true);		    
		defineList.add(lastSelected);
	    }	    
	} else {
	    elements.pickFirst(port, e.getX(), e.getY());
	    elements.applySelection();
	    recalcList();
	}
	newOperation();
    }




    /**
         * Updates the selection from the mouse position.
         * @param e Event representing the mouse action.
         * @param h kernel passed along with the event.
         * @param port view related to event e.
         */     
    public void handleRelease(MouseEvent e, Kernel h, 
		      CinderellaPort port) {
	elements.pickFirst(port, e.getX(), e.getY());
	elements.setSelected(!e.isShiftDown());
	recalcList();
	
	newOperation();
    }





    /**
     * Two passes: newly selected elements are appended, keeping the order of earlier ones, then
     * elements no longer selected are removed.
     */
    private void recalcList() {
	Vector reallySelected = super.app.document.selection.getSelected();

	for (int i=0; i<reallySelected.size(); i++) {
	    PGElement f = (PGElement)reallySelected.elementAt(i);
	    if (!defineList.contains(f))
	       	    defineList.add(f);
	}
	
	for (int i=0; i<defineList.size(); i++) {
	    PGElement f = (PGElement)defineList.elementAt(i);
	    if (!reallySelected.contains(f)) {
		defineList.remove(f);
		// Steps back because remove shifts the next element into slot i; without it that element
		// would be skipped.
		i--;
	    }
	}
    }





    /**
         * Tries to execute the <code>Algorithm</code> given during
	 * initialization.
         */     
    public void newOperation() {
	// The order define, createOutput, compute, validate, update is kept for every algorithm before
	// its outputs join the document.
	if(this.init.isValidSelection(this.defineList)) {
	    super.app.document.selection.deselectAll();
	    
	    init.define(this.defineList);
	    init.createOutput();
	    
	    init.compute();
	    init.validate();
	    init.update();
	    
	    PGElement[] result = init.getOutput();
	    for (int i=0; i<result.length; i++) {
		PGElement f = super.app.addElement(result[i]);
		f.setHighlighted(true);
	    }
	    try {
		// A fresh instance keeps the finished operation's state out of the next one. If creation
		// fails, the old init stays in place.
		init = (Definable)algorithmClass.newInstance();
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	    if (init instanceof Algorithm) {
		init.setGeometry(super.app.getGeometry());
		init.setDocument(super.app.document);
	    }
	
	    // The selection was cleared above, so this empties the define list for the next operation.
	    recalcList();
	    super.app.constructionChanged();
	    super.app.canvas.redraw();
	    
	} else {
	    super.app.canvas.redraw();
	}
	
	super.app.showStatus(getMessage(init.getMinElements(defineList)));
	
    }
    
    public String getMessage(int key) {
	return Localizer.translateMessage(getKeyPrefix()+key);
    }
    
    public String getKeyPrefix() {
	// For algorithmClass de.telnetec.algorithms.Meet the prefix is
	// "define.de.cinderella.algorithms.Meet", and getMessage(2) looks up that prefix followed by
	// "2".
	return (this.algorithmClass != null)?("define."+algorithmClass.getName()):"define";
    }
    
    /**
     * Assumes setArgument has already set algorithmClass.
     */
    public String describe() {
	return this.getClass().getName()+"("+algorithmClass.getName()+")";
    }
    
    /**
         * Cares for changes to the application's status.
         * @param app Source of the events.
         */     
    public void handleEvent(App app) {
    }
    

    // Resolves a class by name; a missing class becomes an error.
    public static Class classFor(String s) {
	try {
	    return Class.forName(s);
	}
	catch (ClassNotFoundException e) {
	    // Turns the checked exception into an Error so callers need no try block.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
} //class
