package app.callback;

import android.view.View;

/**
 * Declares a touch callback for a View and int, returning a boolean.
 */
public interface ViewTouchListener {//当前视图的回调

    boolean onTouch(View view, int which);
}
