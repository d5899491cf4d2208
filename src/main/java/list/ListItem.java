/*
 * Holds one list entry's type, index, name and count, all fixed by the constructor, plus a
 * selected flag.
 */
package list;

public class ListItem {
    public int type;
    public int index;
    public String name;
    public int count;

    /**
     * Not set by the constructor, so it starts false and changes only through setSelected or
     * direct field access.
     */
    public boolean selected;



    public ListItem(int type, int index, String name, int count) {
        this.type = type;
        this.index = index;
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
