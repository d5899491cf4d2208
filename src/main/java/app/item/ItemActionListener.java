/*
 * Callback for a menu action on a list item, with the view, menu id and position, and for
 * dismissal.
 */
package app.item;

import android.view.View;

public interface ItemActionListener {

    void onItemAction(View view, String menuId, int position);

    void onDismiss();
}
