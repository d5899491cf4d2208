/*
 * The placeholder shown where a list has nothing to show: state 1 while a search runs (a
 * spinner), state 2 when it found nothing (the picture and the empty text), with an optional
 * action button.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyEmptyView extends LinearLayout {

    private final ProgressBar progress;
    private final ImageView image;
    private final TextView text;
    private final Button button;

    public MyEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        image = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        button = new Button(context);
        addView(progress);
        addView(image);
        addView(text);
        addView(button);
        setState(2);
    }

    public void setState(int state) {
        boolean searching = state == 1;
        progress.setVisibility(searching ? View.VISIBLE : View.GONE);
        image.setVisibility(searching ? View.GONE : View.VISIBLE);
        text.setVisibility(searching ? View.GONE : View.VISIBLE);
    }

    public void setEmptyImage(int resId) {
        image.setImageResource(resId);
    }

    public void setEmptyText(String emptyText) {
        text.setText(emptyText);
    }

    public void setBtnClickVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
