/*
 * Maintains an inspector dialog that shows and edits properties of the currently selected
 * Inspectable objects. Selected objects register labels (PropertyKey) and controls through
 * addEntryWithLayer and addControllerWithLayer. Each registered item gets an EntryInfo in entries,
 * holding its category, three layer numbers, layout position, the masters using it and, for
 * controls, one PropertyLink per master. The items list is kept ordered by layer. setSelection
 * compares the new selection with the old one, calls save on added objects, removes and restores
 * dropped ones, and rebuilds the panel only when items appeared or vanished. Edits flow from a
 * control into every link and then refresh controls on the same layer.
 */
package unnamed;

import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

public final class BehaviorRegistry extends SliderSupport
    implements ItemListener,Observer {
	
    /**
     * Maps each registered item to its EntryInfo; removeMaster deletes an item's mapping once its
     * last master is gone.
     */
    public Hashtable entries=new Hashtable();//InspectorItem -> EntryInfo
    /**
     * Reverse index from a master to the items it uses, filled by linkMaster without duplicates
     * and read by refreshMaster and removeMaster.
     */
    public Hashtable controllersByMaster=new Hashtable();//Inspectable -> Vector of InspectorItem
    /**
     * Holds the same items as the keys of entries, kept in ascending layer order by insertSorted
     * so that rebuildPanel places them in that order.
     */
    public Vector items=new Vector();//InspectorItem
    /**
     * Every label made by createEntry or createSpecialEntry, shared by all registries; relocalize
     * walks it to retranslate the texts.
     */
    public static Vector allEntries=new Vector();//PropertyKey
    /**
     * Indexed by group's value (0 to 6); addInspectorGroups binds one button to each index, and
     * update turns the index into the category that rebuildPanel filters on.
     */
    public String[] typeNames={"Info","Appearance","Special","Physics","Global","Text","Cindy"};
    public String currentType="Info";//of Panel
    /**
     * The list applied by the last setSelection or replaceSelection; added and removed below are
     * scratch results that diffSelection refills on every call.
     */
    private Vector selection=new Vector();//Inspectable
    private Vector added=new Vector();//Inspectable
    private Vector removed=new Vector();//Inspectable
    /**
     * Set when addItem creates an item or removeMaster deletes one; setSelection clears it first
     * and rebuilds the panel only if it was set during that call.
     */
    public boolean changed=false;
    /**
     * When true, addItem marks every new item special, so rebuildPanel leaves it out unless
     * showHidden is also true.
     */
    public boolean editable=false;
    public boolean showHidden=false;
    public Dialog frame;
    /**
     * Cleared by hide; afterwards setSelection and replaceSelection return at once, and this class
     * never sets it back.
     */
    private boolean active=true; 
    /**
     * Index of the shown tab; the constructor registers this registry as its observer, so changing
     * it reaches update.
     */
    public final IntOption group=new IntOption("InspectorGroup",0);
    /**
     * The static widgets and entries below are built by the constructor and overwritten whenever
     * another registry is constructed; they stay null when App.noGui is set.
     */
    public static ToggleParam 	genericPicker;
    
    public static PropertyKey traceEntry;
    public static  PropertyKey traceInfoEntry;
    public static  BoolFlag traceInfoPicker;
    public static  IntegerField traceInfoRange;
    public static  IntegerField traceOptions;
    public static  ParamHandler traceChoice;
    public static  PropertyKey traceLengthEntry;
    public static  BoolFlag traceLengthPicker;
    
    public static  PropertyKey nameEntry;
    public static  PropertyKey otherEntry;
    public static  PropertyKey designEntry;
    
    public static  PropertyKey arrowsEntry;
    public static  BoolFlag arrowsPicker;
    public static  PropertyKey incidencesEntry;
    public static  BoolFlag incidencesPicker;
    public static  PropertyKey orthEntry;
    
    public static  PaletteGrid colorChoices;
    public static PropertyKey colorEntry;
    public static  PropertyKey fillColorEntry;
    public static PaletteGrid defaultColors;
    
    public static  PropertyKey pointColorEntry;
    public static PaletteGrid pointColorOptions;
    public static  PropertyKey lineColorEntry;
    public static PaletteGrid lineColorOptions;
    public static  PropertyKey locusColorEntry;
    public static PaletteGrid locusColorOptions;
    public static  PropertyKey polyColorEntry;
    public static ToggleParam polyColorChooser;
    public static  PropertyKey labelledEntry;
    public static ToggleParam labelledChooser;
    public static  PropertyKey pinnedEntry;
    public static ToggleParam pinnedChooser;
    public static  PropertyKey clippedEntry;
    public static ToggleParam clippedChooser;
    public static  PropertyKey renderEntry;
    public static ToggleParam renderChooser;
    public static  PropertyKey dashingEntry;
    public static ToggleParam dashingChooser;
    public static  PropertyKey borderEntry;
    public static ToggleParam borderChooser;
    
    public static  PropertyKey interiorEntry;
    public static  IntSlider interiorRange;
    public static  IntegerField interiorSpinner;
    public static  PropertyKey lineSizeEntry;
    public static  IntSlider lineSizeRange;
    public static  IntegerField lineSizeSpinner;
    public static  PropertyKey pointSizeEntry;
    public static  IntSlider pointSizeRange;

    public static  PropertyKey visibilityEntry;
    public static IntegerField visibilitySpinner;
    public static  IntSlider visibilityRange;
    public static  PropertyKey overlapEntry;
    public static IntegerField overlapSpinner;
    public static IntegerField overlapOptions;
    
    public static Stepper plusMinusChooser;
    public static  PropertyKey levelEntry;
                
    public static  PropertyKey ifsEntry;
    public static  NumberParam ifsRange;
    public static  ParamHandler ifsChooser;
    public static  PropertyKey massEntry;
    public static  NumberParam massRange;
    public static  ParamHandler massChooser;
    public static  PropertyKey frictionEntry;
    public static  IntSlider frictionRange;
    public static  IntegerField frictionSpinner;
    public static  PropertyKey chargeEntry;
    public static  ToggleParam chargeChooser;
    public static  PropertyKey fixedEntry;
    public static ToggleParam  fixedChooser;
    public static  PropertyKey limitSpeedEntry;
        
    public static  PropertyKey forceTypeEntry;
    public static RadarControl forceDrawer;
    public static  NumberParam forceRange;
    public static  ParamHandler forceChooser;
    public static  PropertyKey strengthEntry;
    public static  NumberParam strengthRange;
    public static  ParamHandler strengthChooser;
    public static  PropertyKey amplitudeEntry;
    public static  NumberParam amplitudeRange;
    public static  ParamHandler amplitudeChooser;
    public static  PropertyKey phaseEntry;
    public static  ParamHandler phaseChooser;
    public static  PropertyKey lengthEntry;
    public static ButtonRow forceModeChooser;
    // Mass friction (a double) and spring phase; the int friction widgets above serve the charge
    public static NumberParam frictionParam;
    public static ParamHandler frictionHandler;
    public static NumberParam springPhaseParam;
   
    public boolean isShowHidden( ) { return showHidden; }
    public boolean isEditable( ) { return editable; }
    
    /**
     * The observer is registered before the GUI check, so it is in place even without GUI. Entries
     * are created first (each one joins allEntries), then sliders are initialized, palettes are
     * taken from the shared Appearance, and the dialog is built with its tab buttons.
     */
    public BehaviorRegistry() {
        group.addObserver(this);
        if (!App.noGui) {

            genericPicker=new ToggleParam();

            traceEntry=createSpecialEntry("trace");
            traceInfoEntry=createEntry("traceInfo");
            traceInfoPicker=new BoolFlag();
            traceInfoRange=new IntegerField();
            traceOptions=new IntegerField();
            traceChoice=new ParamHandler();
            traceLengthEntry=createEntry("traceLength");
            traceLengthPicker=new BoolFlag();
            
            nameEntry=createSpecialEntry("name");
            otherEntry=createSpecialEntry("other");
            designEntry=createSpecialEntry("design");

            arrowsEntry=createSpecialEntry("arrows");
            arrowsPicker=new BoolFlag();
            incidencesEntry=createSpecialEntry("incidences");
            incidencesPicker=new BoolFlag();
            orthEntry=createSpecialEntry("orth");

            colorEntry=createSpecialEntry("color");
            fillColorEntry=createSpecialEntry("fillcolor");
            pointColorEntry=createEntry("pointcolor");
            lineColorEntry=createEntry("linecolor");
            locusColorEntry=createEntry("locuscolor");
            polyColorEntry=createEntry("polycolor");
            polyColorChooser=new ToggleParam();
            labelledEntry=createEntry("labelled");
            labelledChooser=new ToggleParam();
            pinnedEntry=createEntry("pinned");
            pinnedChooser=new ToggleParam();
            clippedEntry=createEntry("clipped");
            clippedChooser=new ToggleParam();
            renderEntry=createSpecialEntry("render");
            renderChooser=new ToggleParam();

            dashingEntry=createEntry("dashing");
            dashingChooser=new ToggleParam();
            borderEntry=createEntry("borderL");
            borderChooser=new ToggleParam();
            interiorEntry=createSpecialEntry("interior");
            interiorRange=new IntSlider(0,15,true,Color.red);
            interiorSpinner=new IntegerField();
            lineSizeEntry=createSpecialEntry("linesize");
            lineSizeRange=new IntSlider(0,15,true,Color.red);
            lineSizeSpinner=new IntegerField();
            pointSizeEntry=createSpecialEntry("pointsize");
            pointSizeRange=new IntSlider(0,9,true,Color.red);

            visibilityEntry=createSpecialEntry("visibility");
            visibilitySpinner=new IntegerField();
            visibilityRange=new IntSlider(0,100,false,Color.red);
            overlapEntry=createSpecialEntry("overlap");
            overlapSpinner=new IntegerField();
            overlapOptions=new IntegerField();
            plusMinusChooser=new Stepper("PM",0,63);
            levelEntry=createSpecialEntry("level");
            
            ifsEntry=createSpecialEntry("IFS");
            ifsRange=new NumberParam(0.0,3.0,false,Color.red,true);
            ifsChooser=new ParamHandler();
            massEntry=createEntry("mass");
            massRange=new NumberParam(0.0,1.0,false,Color.red,true);
            massChooser=new ParamHandler();
            frictionEntry=createEntry("friction");
            frictionRange=new IntSlider(-5,5,true,Color.red,true);
            frictionSpinner=new IntegerField();
            chargeEntry=createEntry("charge");
            chargeChooser=new ToggleParam();
            fixedEntry=createEntry("fixed");
            fixedChooser=new ToggleParam();
            limitSpeedEntry=createEntry("limitSpeed");
            
            forceTypeEntry=createEntry("forceType");
            forceDrawer=new RadarControl(200,Color.red);
            forceRange=new NumberParam(0.0,5.0,false,Color.red,true);
            forceChooser=new ParamHandler();
            strengthEntry=createEntry("strength");
            strengthRange=new NumberParam(0.0,1.0,false,Color.red,true);
            strengthChooser=new ParamHandler();
            amplitudeEntry=createEntry("amplitude");
            amplitudeRange=new NumberParam(0.0,1.0,false,Color.red,true);
            amplitudeChooser=new ParamHandler();
            phaseEntry=createEntry("phase");
            phaseChooser=new ParamHandler();
            lengthEntry=createEntry("length");
            forceModeChooser=new ButtonRow("forceMode",5);
            frictionParam=new NumberParam(0.0,1.0,false,Color.red,true);
            frictionHandler=new ParamHandler();
            springPhaseParam=new NumberParam(0.0,2*Math.PI,false,Color.red,true);

            lineSizeRange.initialize();
            interiorRange.initialize();
            pointSizeRange.initialize();
            visibilityRange.initialize();
      
            defaultColors=new PaletteGrid(Appearance.sharedInstance.defaultColors);
            pointColorOptions=new PaletteGrid(Appearance.sharedInstance.pointColors);
            lineColorOptions=new PaletteGrid(Appearance.sharedInstance.lineColors);
            locusColorOptions=new PaletteGrid(Appearance.sharedInstance.locusColors);
            colorChoices=new PaletteGrid(Appearance.sharedInstance.defaultColors);
            
            frame=UiConstants.createDialog(ImageUtil.getFrame(),"inspectorFrame");
            // A non-modal dialog does not block input to other windows while it is open.
            frame.setModal(false); 
            frame.setTitle(Localizer.translate("inspectorTitle"));
            frame.setLayout(new FormLayout());
    
            addInspectorGroups();
            frame.pack();
            frame.addWindowListener(WindowHandler.getInstance()); 
        }
    }
    
    /**
     * Switches the shown category when a choice names a different one; choosing the current
     * category again causes no rebuild.
     */
    public void itemStateChanged(ItemEvent e) {
        String newType=e.getItem().toString();
        if (!newType.equals(currentType)) {            
            currentType=newType;
            rebuildPanel();
        }
    }

    /**
     * Makes one selection button per typeNames index, all bound to group. They are placed in a
     * different order than their indices (Text before Physics), and the place codes decide the row
     * layout.
     */
    private void addInspectorGroups() {
        SelectionButton info=UiConstants.createSelectionButton(group,0);
        SelectionButton appearance=UiConstants.createSelectionButton(group,1);
        SelectionButton special=UiConstants.createSelectionButton(group,2);
        SelectionButton physics=UiConstants.createSelectionButton(group,3);
        SelectionButton global=UiConstants.createSelectionButton(group,4);        
        SelectionButton text=UiConstants.createSelectionButton(group,5);        
        SelectionButton cindy=UiConstants.createSelectionButton(group,6);
        frame.place("c-",info);
        frame.place("c-",appearance);
        frame.place("c-",special);
        frame.place("c-",text);
        frame.place("cn",cindy);
        frame.place("c-",physics);
        frame.place("cn",global);
    }
    
    /**
     * Sends the control's single value to every link, so each selected master gets the same value.
     * It then refreshes the controls of the same layer so dependent displays catch up.
     */
    public void valueChanged(InspectorControl controller) {
        Vector links=((EntryInfo)entries.get(controller)).links;
        Object val=controller.getValue();
        for (int i=0; i<links.size(); i++)
            ((PropertyLink)links.elementAt(i)).set(val);
        refreshSameLayer(controller);
    }
    
    /**
     * Works in two passes. The first checks that no Integer-valued link would exceed max, and the
     * second increments all of them only if none would. With values 3 and 5 and max 5, nothing
     * changes. Links whose value is not an Integer are skipped in both passes, and the refresh
     * runs either way.
     */
    public void incrementWithMax(InspectorControl controller, int max) {
        Vector links=((EntryInfo)entries.get(controller)).links;
        boolean legal=true;
        for (int i=0; i<links.size(); i++) {
            PropertyLink link=(PropertyLink)links.elementAt(i);
            if (link.get() instanceof Integer) {
                int val=((Integer)link.get()).intValue()+1;
                if (val>max)
                    legal=false;
            }
        }
        if (legal) {
            for (int i=0; i<links.size(); i++) {
                PropertyLink link=(PropertyLink)links.elementAt(i);
                if (link.get() instanceof Integer) {
                    int val=((Integer)link.get()).intValue()+1;
                    val=Math.min(max,val);
                    link.set(new Integer(val));
                }
            }
        }
        refreshSameLayer(controller);
    }
      
    /**
     * Mirror of incrementWithMax: with values 0 and 2 and min 0, the step is refused for every
     * link, not just the one at the limit.
     */
    public void decrementWithMin(InspectorControl controller, int min) {
        Vector links=((EntryInfo)entries.get(controller)).links;
        boolean legal=true;
        for (int i=0; i<links.size(); i++) {
            PropertyLink link=(PropertyLink)links.elementAt(i);
            if (link.get() instanceof Integer) {
                int val=((Integer)link.get()).intValue()-1;
                if (val<min)
                    legal=false;
            }
        }
        if (legal) {
            for (int i=0; i<links.size(); i++) {
                PropertyLink link=(PropertyLink)links.elementAt(i);
                if (link.get() instanceof Integer) {
                    int val=((Integer)link.get()).intValue()-1;
                    val=Math.max(min,val);
                    link.set(new Integer(val));
                }
            }        
        }
        refreshSameLayer(controller);
    }

    /**
     * Membership uses contains, so it relies on equals. For old [a,b] and new [b,c], added becomes
     * [c] and removed becomes [a]. A mere change of order counts as no difference and returns
     * false.
     */
    public boolean diffSelection(Vector newSel) {
        added.removeAllElements();
        removed.removeAllElements();
        for (int i=0; i<newSel.size(); i++) {
            Object element=newSel.elementAt(i);
            if (!selection.contains(element))
                added.addElement(element);
        }
        for (int i=0; i<selection.size(); i++) {
            Object element=selection.elementAt(i);
            if (!newSel.contains(element)) 
                removed.addElement(element);
        }
        return !removed.isEmpty() || !added.isEmpty();
    }
    
    /**
     * Added masters save themselves before removed ones are unlinked and restored. The selection
     * is stored as a shallow clone, so later edits to the caller's Vector do not change it. A
     * rebuild happens only when this call created or deleted an item.
     */
    public void setSelection(Vector elements) {
        if (!active) return;
        changed=false;
        if (diffSelection(elements)) {
            for (int i=0;i<added.size();i++)
                ((Inspectable)added.elementAt(i)).save(this);
            for (int i=0;i<removed.size();i++) {
                Inspectable master=(Inspectable)removed.elementAt(i);
                removeMaster(master);
                master.restore(this);
            }
        }
        this.selection=(Vector)elements.clone();
        if (changed) rebuildPanel();
    }
    
    /** Inspects master alone; what is not Inspectable has no entries, so nothing is shown. */
    public void inspect(Object master) {
        Vector v=new Vector();
        if (master instanceof Inspectable) v.addElement(master);
        setSelection(v);
    }
    
    /**
     * Unlike setSelection, it unlinks and restores every current master and saves every new one,
     * even objects present in both lists, and it always rebuilds.
     */
    public void replaceSelection(Vector elements) {
        if (!active) return;
        for (int i=0; i<selection.size(); i++) {
            Inspectable master=(Inspectable)selection.elementAt(i);
            removeMaster(master);
            master.restore(this);
        }
        for (int i=0; i<elements.size(); i++) 
            ((Inspectable)elements.elementAt(i)).save(this);
        this.selection=(Vector)elements.clone();
        rebuildPanel();
    }
    
    /**
     * Clears the dialog and re-adds the tab buttons, then places the items of the current category
     * in list order. The Info tab shows only the buttons unless exactly one object is selected.
     */
    public void rebuildPanel() {
        frame.removeAll();
        frame.setLayout(new FormLayout());
        addInspectorGroups();
        // Starting at 0 means a separator goes before the first shown item whose layer1 is nonzero
        // and wherever layer1 changes; layers 0,0,1,2 get separators before the 1 and before the
        // 2.
        int layer=0;
        if (currentType.equals("Info") && selection.size()!=1) {
            frame.pack();
            return;
        }
        for (int i=0; i<items.size(); i++) {
            InspectorItem entry=(InspectorItem)items.elementAt(i);
            EntryInfo info=(EntryInfo)entries.get(entry);
            if (info.category.equals(currentType)) {
                if (layer!=info.layer1) {
                    //horizontal separator between layers
                    SeparatorLine separator=new SeparatorLine(150);
                    frame.place("Cn",separator);
                    layer=info.layer1;
                }
                if (isShowHidden( ) || !entry.isSpecial()) 
                    frame.place(info.position,entry.getComponent());
            }
        }
        frame.pack();
    }
    
    /**
     * Only controls carry values; plain labels are skipped.
     */
    public void refreshAll(){
	for (int i=0; i<items.size(); i++) {
            InspectorItem entry=(InspectorItem)items.elementAt(i);
            if (entry instanceof InspectorControl) 
                updateValue((InspectorControl)entry);
        }
    }
    
    /**
     * Refreshes every control whose layer1 and layer2 match the given controller's, including the
     * controller itself; layer3 is ignored.
     */
    public void refreshSameLayer(InspectorControl controller) {
        EntryInfo info=(EntryInfo)entries.get(controller);
        for (int i=0; i<items.size(); i++) {
            InspectorItem entry=(InspectorItem)items.elementAt(i);
            EntryInfo other=(EntryInfo)entries.get(entry);
            if (info.layer1==other.layer1 && info.layer2==other.layer2) 
                if (entry instanceof InspectorControl) 
                    updateValue((InspectorControl)entry);
            
        }
    }
    
    /**
     * The first non-null link value becomes the shown value, and the result is ambiguous if any
     * later link value is not equal to it. Values 2, 2, 3 give 2 marked ambiguous. With no links,
     * the value is null and ambiguous is false.
     */
    public void updateValue(InspectorControl controller) {
        boolean ambiguous=false;
        Object val=null;
        Vector links=((EntryInfo)entries.get(controller)).links;
        for (int i=0; i<links.size(); i++) {
            PropertyLink link=(PropertyLink)links.elementAt(i);
            if (val==null) 
                val=link.get();
            else
                ambiguous|=(!val.equals(link.get()));
        }
        controller.setValue(val,ambiguous);
    }
    
    /**
     * Checks entries because removeMaster may already have deleted items that the master's list
     * still names.
     */
    public void refreshMaster(Object master) {      
        Vector mastersControllers=(Vector)controllersByMaster.get(master);
        if (mastersControllers!=null) {
            for (int i=0; i<mastersControllers.size(); i++) {
                InspectorItem entry=(InspectorItem)mastersControllers.elementAt(i);
                if (entries.containsKey(entry)) 
                    if (entry instanceof InspectorControl) 
                        updateValue((InspectorControl)entry);
            }			
        }
    }
    
    /**
     * For controls, masters and links are parallel lists (addLink adds one link per newly added
     * master), so the same index removes both. Labels have no links, which is why the size check
     * exists. The master is looked up again in refreshMaster before it is forgotten, so the
     * removal from controllersByMaster must come last.
     */
    public void removeMaster(Inspectable master) {
        Vector mastersEntries=(Vector)controllersByMaster.get(master);
        if (mastersEntries!=null) {
            for (int i=0; i<mastersEntries.size(); i++) {
                Object controller=mastersEntries.elementAt(i);
                EntryInfo info=(EntryInfo)entries.get(controller);
                if (info!=null) {
                    Vector entriesMasters=info.masters;
                    int index=entriesMasters.indexOf(master);
                    if (info.links.size()!=0)
                        info.links.removeElementAt(index);
                    info.masters.removeElementAt(index);
                    if (entriesMasters.size()==0){
                        entries.remove(controller);
                        items.removeElement(controller);
                        changed=true;
                    }
                }
            }
        }
        refreshMaster(master);
        controllersByMaster.remove(master);
    }
    
    /**
     * Records the link in both directions without duplicates. It returns true only when the master
     * is new to the item's masters, which is what keeps exactly one link per master. The item must
     * already be in entries, or the lookup fails.
     */
    public boolean linkMaster(Object master, Object entry) {
        if (!controllersByMaster.containsKey(master))
            controllersByMaster.put(master,new Vector());
        Vector mastersControllers=(Vector)controllersByMaster.get(master);
        Vector controllersMasters=((EntryInfo)entries.get(entry)).masters;
        if (!mastersControllers.contains(entry))
            mastersControllers.addElement(entry);
        if (!controllersMasters.contains(master)) {
            controllersMasters.addElement(master);
            return true;
        }
        else return false;
    }
	
    public void addLink(Object master, Object controller, 
            Object alias, UpdateCallback callback, String getSetName) {
        if (linkMaster(master,controller)) {
            Vector controllersLinks=((EntryInfo)entries.get(controller)).links;
            controllersLinks.addElement(new PropertyLink(alias, callback, getSetName));
        }
    }
    
    /**
     * True when first's (layer1, layer2, layer3) is strictly greater than second's, comparing in
     * that order; (1,2,0) against (1,1,5) gives true.
     */
    public boolean comesBefore(EntryInfo first, EntryInfo second) {
        return (   (first.layer1>second.layer1)
                   || (first.layer1==second.layer1 && first.layer2>second.layer2)
                   || (first.layer1==second.layer1 && first.layer2==second.layer2 && first.layer3>second.layer3)
               );
    }
    
    /**
     * Inserts before the first item that sorts after info. The i-- undoes the increment of the
     * loop's last pass. For layers [0,1,3] and a new 2, the scan stops at 3 with i = 3, then i =
     * 2, and the item lands between 1 and 3. Items with equal layers keep their registration
     * order.
     */
    public void insertSorted(InspectorItem entry, EntryInfo info) {
         int i=0;
         boolean stop=false;
         while (i<items.size() && !stop) {
             InspectorItem other=(InspectorItem)items.elementAt(i);
             stop=comesBefore((EntryInfo)entries.get(other),info);
             i++;
         }
         if (stop) i--;
         items.insertElementAt(entry,i);
    }
    
    private void addItem(String category, InspectorItem entry, int layer1, int layer2, 
        int layer3, String pos, String key) {
                
        // the translated key holds category_layer1_layer2_layer3_pos
        String infoPos=Localizer.translate(key);
        if (key.equals(infoPos))
          System.err.println(key+"="+category+"_"+layer1+"_"+layer2+"_"+layer3+"_"+pos);
        else {
            StringTokenizer t=new StringTokenizer(infoPos,"_");
            category=t.nextToken();
            layer1=new Integer(t.nextToken()).intValue();
            layer2=new Integer(t.nextToken()).intValue();
            layer3=new Integer(t.nextToken()).intValue();
            pos=t.nextToken();
        }
       
        // Only the first registration of an item creates its EntryInfo; later calls for the same
        // item keep the first layout.
        if (!entries.containsKey(entry)) {
            EntryInfo info=new EntryInfo();
            info.links=new Vector();
            info.layer1=layer1; info.layer2=layer2; info.layer3=layer3;
            info.category=category;
            info.position=pos;
            entry.getComponent().setFont(AppearanceSettings.registry.labelFont);
            entries.put(entry,info);
            if (isEditable()) 
                entry.setSpecial(true);
            insertSorted(entry,info);
            changed=true;
        }
    }

    /**
     * Registers with an empty category, which matches no typeNames entry, so the control appears
     * only if its translated key supplies a category.
     */
    public void addController(Inspectable master, InspectorControl controller, Object alias, String getSetName, 
            UpdateCallback callback, String masterType) {
        addControllerWithLayer("",0,0,0,"",master,controller,alias,getSetName,callback, masterType);
    }
        
    /**
     * The key joins masterType, the last dot-separated token of the controller's class string, and
     * getSetName. A controller of class a.b.C with masterType X and getSetName "size" gives
     * "inspector.X_C_size". addItem must run before addLink, which reads the EntryInfo.
     * refreshMaster runs last so the control shows current values.
     */
    public void addControllerWithLayer(String category, int layer1, int layer2, int layer3,  
            String pos, Inspectable master, InspectorControl controller, Object alias, String getSetName, 
            UpdateCallback callback, String masterType) {
        String masterName="";
        String controllerName="";
        StringTokenizer t=new StringTokenizer(master.getClass().toString());
        while (t.hasMoreTokens()) masterName=t.nextToken(".");        
        t=new StringTokenizer(controller.getClass().toString());
        masterName=masterType;
        while (t.hasMoreTokens()) controllerName=t.nextToken(".");

        String key="inspector."+masterName+"_"+controllerName+"_"+getSetName;
        addItem(category,controller,layer1,layer2,layer3,pos,key);
        controller.setInspector(this);
        addLink(master,controller,alias, callback, getSetName);
        refreshMaster(master);
    }
    
    /**
     * The label shows the translated text, while text keeps the untranslated key so that
     * relocalize can translate it again.
     */
    public static PropertyKey createEntry(String s) {
        PropertyKey entry=new PropertyKey();
        entry.setWidget(UiConstants.createLabel(Localizer.translate(s)));
        entry.setText(s);
        if (!allEntries.contains(entry))
            allEntries.addElement(entry);
        return entry;
    }
        
    /**
     * Differs from createEntry only by an emphasized label. It does not set the item's special
     * flag that rebuildPanel checks.
     */
    public static PropertyKey createSpecialEntry(String s) {
        PropertyKey entry=new PropertyKey();
        LabelWidget widget=UiConstants.createLabel(Localizer.translate(s));
        widget.setEmphasized(true);
        entry.setWidget(widget);
        entry.setText(s);
        if (!allEntries.contains(entry))
            allEntries.addElement(entry);
        return entry;
    }
      
    public void addEntry(Inspectable master, PropertyKey entry, String masterType) {
        addEntryWithLayer("",0,0,0,"",master,entry,masterType);
    }
    
    /**
     * The key is "inspector." plus masterType, an underscore and the entry's key text. Labels get
     * master bookkeeping but no PropertyLink.
     */
    public void addEntryWithLayer(String category, int layer1, int layer2, 
            int layer3, String pos, Inspectable master, PropertyKey entry, String masterType) {
        String masterName="";
        StringTokenizer t=new StringTokenizer(master.getClass().toString());
        while (t.hasMoreTokens()) masterName=t.nextToken(".");        
        masterName=masterType;
        String text=entry.getText();
        String key="inspector."+masterName+"_"+text;
        addItem(category,entry,layer1,layer2,layer3,pos,key);
        linkMaster(master,entry);
        refreshMaster(master);
    }

    public void hide() {
        if (frame!=null)
            frame.setVisible(false);
        active=false;
    }
    
  
    /**
     * Ignores other observables; a group value outside 0 to 6 makes the typeNames lookup throw.
     */
    public void update(Observable observable,Object arg) {
        if (observable==group){
            int val=((IntOption)observable).value;
            if (!currentType.equals(typeNames[val])){            
                currentType=typeNames[val];
                rebuildPanel();
            }
        }
    }
    
    /**
     * Retranslates each registered label from its stored key, for example after
     * Localizer.setLocale has cleared the bundle.
     */
    public void relocalize() {
	for (int i=0; i<allEntries.size(); i++) {
	    PropertyKey entry=(PropertyKey)allEntries.elementAt(i);
            String text=entry.getText();
	    ((LabelWidget)entry.getComponent()).updateText(Localizer.translate(text));
        }	
    }
}
