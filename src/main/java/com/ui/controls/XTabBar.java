/*
 * Tab bar built from up to six text attributes. Each non-empty text becomes an equal-width
 * TextView in titleLayout, and this view listens for clicks on all of them. A click slides the
 * indicator view under the tapped tab's centre and passes the tab's index and text to the
 * listener. The first draw selects tab 0, once layout has given the tabs their positions.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * Tab
 */
public class XTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Only an AttributeSet constructor exists, so the bar is created from XML.
     */
    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.xtabbar, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XTabBar);
        {
            // The arrays declared at the bottom of the class are initialised before this
            // constructor body runs, so indexing them here is valid.
            tabTexts[0] = ta.getString(R.styleable.XTabBar_Text1);
            tabTexts[1] = ta.getString(R.styleable.XTabBar_Text2);
            tabTexts[2] = ta.getString(R.styleable.XTabBar_Text3);
            tabTexts[3] = ta.getString(R.styleable.XTabBar_Text4);
            tabTexts[4] = ta.getString(R.styleable.XTabBar_Text5);
            tabTexts[5] = ta.getString(R.styleable.XTabBar_Text6);

            textColor = ta.getColor(R.styleable.XTabBar_android_textColor, 0xFFFFFFFF);
            backgroundColor = ta.getColor(R.styleable.XTabBar_tb_backgroud, 0x0FFF);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
            // A zero colour leaves ll's background alone, but this view still receives it on the
            // next line.
            if (backgroundColor != 0) ll.setBackgroundColor(backgroundColor);

            this.setBackgroundColor(backgroundColor);
        }
        ta.recycle();

        indicatorView = findViewById(R.id.viewCircle);

        buildTabs(tabTexts);
    }

    public interface OnTabBarClickListener { void onTabSelected(XTabBar xtabbar, int position, String text);}// 点击回调接口

    /**
     * The scan stops at the first unfilled slot. A view that is not found also yields 0, the same
     * as the first tab.
     */
    public int indexOfView(View tabView) {// textView 对应的位置
        for (int i = 0; i < tabViews.length && null != tabViews[i]; i++) {
            if (tabViews[i].equals(tabView)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Indices that are out of range or have no built tab are ignored.
     */
    public void selectTab(int n) {// 通过索引选择一个TAB
        if (n >= 0 && n < tabViews.length && null != tabViews[n]) {
            onClick(tabViews[n]);
        }
    }

    public void buildTabs(String[] tabTexts) {// 构造标签栏
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        titleLayout.removeAllViews();
        java.util.Arrays.fill(tabViews, null);
        for (int i = 0; i < tabTexts.length; i++) {

            // Building stops at the first empty text. For example, if Text1 and Text2 are set,
            // Text3 is empty and Text4 is set, only two tabs are built.
            if (tabTexts[i] == null || tabTexts[i].length() == 0) {
                break;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 on every tab splits the row's width evenly.
            params.weight = 1;

            TextView tabView = new TextView(this.getContext());
            tabView.setBackgroundColor(backgroundColor);
            tabView.setText(tabTexts[i]);
            tabView.setTextSize(16);
            tabView.setTextColor(textColor);
            tabView.setGravity(Gravity.CENTER);
            tabView.setLayoutParams(params);

            titleLayout.addView(tabView);

            tabViews[i] = tabView;

            tabView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The distance from the indicator's laid-out centre to the tab's centre. For example, a
        // tab at left 200 with width 100 has centre 250, and an indicator at left 20 with width 40
        // has centre 40, so xOff is 210.
        float xOff = (v.getLeft() + v.getWidth() / 2) - (indicatorView.getLeft() + indicatorView.getWidth()  / 2);

        // Starting from the stored offset makes the indicator slide from where it last stopped.
        // fillAfter keeps it there, because its layout position never moves.
        TranslateAnimation translation = new TranslateAnimation(indicatorOffset,xOff, 0, 0);
        indicatorOffset = xOff;

        translation.setDuration(200);
        translation.setFillAfter(true);
        indicatorView.startAnimation(translation);

        if (null != listener) {
            // The cast holds for every view wired by buildTabs, since all of them are TextViews.
            TextView txt = (TextView) v;

            String text = txt.getText().toString();
            int index = indexOfView(txt);

            listener.onTabSelected(this, index, text);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {// 首次绘制时选择第一个标签
        super.onDraw(canvas);

        // The tabs have real positions only after layout, so the first selection waits for the
        // first draw. The flag stops later draws from reselecting tab 0.
        if (wInited) {
            selectTab(0);
            wInited = false;
        }
    }

    public void setOnTabBarClickListener(OnTabBarClickListener l) {// 设置回调接口
        listener = l;
    }

    public OnTabBarClickListener listener = null;
    public String[] tabTexts = new String[6];
    public TextView[] tabViews = new TextView[6];
    public int backgroundColor, textColor;
    /**
     * The indicator's current translation from its laid-out place. Each click uses it as the start
     * of the next slide.
     */
    public float indicatorOffset = 0;
    public View indicatorView;
    public boolean wInited = true;
}
