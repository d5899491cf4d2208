/*
 * Declares one callback receiving a View and a position.
 */
package app.callback;

import android.view.View;

public interface ViewIntListener {//视图监听回调

    void onViewChanged(View view, int position);
}
