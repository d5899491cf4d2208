/*
 * A tap on a list item: the tapped view, what the item stands for (an id, a kind) and its position.
 */
package listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T data, int position);
}
