/*
 * Declares an item-selection callback plus a checked-state callback.
 */
package app.callback;

public interface ItemListener {//列表项监听接口

    void onItemSelected(int position, String item, int index);

    void onItemChecked(boolean isChecked);
}
