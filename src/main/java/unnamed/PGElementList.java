/*
 * A Vector of PGElement objects with bulk operations over their selection and marked flags. The
 * loops read elementData directly up to elementCount, so any element that is not a PGElement makes
 * them throw ClassCastException. The two collect methods return a new ElementList each time and
 * leave the flags unchanged.
 */
package unnamed;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class PGElementList extends Vector {
    
    private boolean map;
    
    public PGElementList(boolean map) {
        this.map=map;
    }
    
    public void deselectAll() {
        for (int i=0;i<elementCount;i++) 
   	    ((PGElement)elementData[i]).setSelected(false);
    }
    
    public void unmarkAll() {
        for (int i=0;i<elementCount;i++)
            ((PGElement)elementData[i]).marked=false;
    }
    
    public void applyTo(App cinderella) {
        for (int i=0;i<elementCount;i++) 
            ((PGElement)elementData[i]).setApp(cinderella);
    }
    
    public void selectAll() {
        for (int i=0;i<elementCount;i++) 
            ((PGElement)elementData[i]).setSelected(true);
    }
    
    /**
     * Selects exactly the instances of type and deselects all others, so an earlier selection is
     * replaced rather than extended.
     */
    public void selectByClass(Class type) {
        for (int i=0;i<elementCount;i++) {
            PGElement element=(PGElement)elementData[i];	
            element.setSelected(type.isInstance(element));
        }
    }
    
    public ElementList collectSelected() {
        ElementList result=new ElementList(5);
        for (int i=0;i<elementCount;i++) 
            if (((PGElement)elementData[i]).isSelected()) {
        	result.add((PGElement)elementData[i]);
            }
        return result;
    }
    
    public ElementList collectHighlighted() {
        ElementList result=new ElementList(5);
        for (int i=0;i<elementCount;i++) {
            if (((PGElement)elementData[i]).marked) {
                result.add((PGElement)elementData[i]);
            }
        }
        return result;
    }
}
