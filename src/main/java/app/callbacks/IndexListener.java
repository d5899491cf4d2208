/*
 * Callback contract that reports list positions being selected, removed, or moved from one index
 * to another.
 */
package app.callbacks;

/**
 * 索引监听
 */
public interface IndexListener {

    void onItemSelected(int index);


    void onItemRemoved(int index);

    void onItemMoved(int i, int j);

}
