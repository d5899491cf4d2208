/*
 * Pairs a list index with a selected flag; both are public fields set by the constructor.
 */
package common;

public class Selectable {
    public boolean selected;
    public int index;
    public Selectable(int index,boolean selected) {
        this.selected = selected;
        this.index = index;
    }



    public boolean getSelected() {
        return selected;
    }

}
