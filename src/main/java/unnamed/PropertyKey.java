/*
 * A plain inspector label holding its widget, its untranslated key text and the special flag that
 * makes rebuildPanel hide it unless showHidden is set.
 */
package unnamed;

public class PropertyKey implements InspectorItem {
	
    public FocusTarget widget;
    private boolean special; 
    public String text="";
    
    public String getText() { return text; }
    
    public void setText(String id) { this.text=id; }
  
    public boolean isSpecial() { return special; }
    
    public void setSpecial(boolean special) { this.special=special; }

    public FocusTarget getComponent() { return widget; }
    
    public void setWidget(FocusTarget widget) { this.widget=widget; }
}
