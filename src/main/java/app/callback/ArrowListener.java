/*
 * Declares a direction callback and a setter for an ArrowView click listener.
 */
package app.callback;

import com.sydevia.widget.ArrowView;

public interface ArrowListener {//箭头监听接口

    void onArrowDirection(int direction);

    void setOnArrowClickListener(ArrowView.OnArrowClickListener listener);
}
