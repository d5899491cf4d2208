/*
 * Item actions of a list with swipe-to-delete rows and a switch (DoorLockListAdapter).
 */
package app.adapter;

import android.view.View;

public class ItemActions {
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onSwitchClick(View view, int position, int state);
    }
}
