/*
 * Settings row: an optional left image, the title with a tip line under it, a right text and a
 * right image that works as a 0/1 switch, plus an extra area under the row that can hold a seek
 * bar, an ExtraSpinner or any view and is shown or hidden on demand. A tap on the right image flips
 * the switch and goes to the OnRightClickListener, or counts as a tap on the row when there is none. Without images
 * the switch is a grey (off) or green (on) pill. Texts given in the layout are text keys that
 * FunSDK.TS translates.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.libs.R;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

public class ListSelectItem extends LinearLayout {

    public interface OnRightClickListener {
        void onRightClick(ListSelectItem item, View view);
    }

    private final View topLine;
    private final View bottomLine;
    private final ImageView leftImage;
    private final TextView titleView;
    private final TextView tipView;
    private final TextView rightText;
    private final FrameLayout rightExtra;
    private final ImageView rightImage;
    private final FrameLayout extraLayout;
    /**
     * Image ids for switch state 0 and state 1. While this is null, setRightImage draws a pill
     * instead.
     */
    private int[] rightImageIds;
    /**
     * The switch state shared by setRightImage, getRightValue and getSwitchState. Any value other
     * than 1 is drawn as off, but it is returned as stored.
     */
    private int rightValue;
    private int leftValue;
    private SeekBar extraSeekbar;
    private ExtraSpinner<?> extraSpinner;
    private OnRightClickListener rightClickListener;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp in pixels, e.g. 36 at density 3. It pads the row on all sides, separates the left
        // image from the texts and pads the right text.
        int pad = dp(12);
        topLine = line(context);
        // The top divider starts hidden and the bottom one shown, so stacked rows get one line
        // between them.
        topLine.setVisibility(GONE);
        addView(topLine);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        leftImage.setPadding(0, 0, pad, 0);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipView.setTextColor(Color.GRAY);
        tipView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(tipView);
        rightText = new TextView(context);
        rightText.setTextColor(Color.GRAY);
        rightText.setPadding(pad, 0, pad / 2, 0);
        rightText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2); // a long value leaves the title its room
        rightExtra = new FrameLayout(context);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        // With a listener, the tap flips the switch and then calls the listener. Without one, the
        // tap goes to the row's own click listener and the switch state does not change.
        rightImage.setOnClickListener(v -> {
            if (rightClickListener != null) {
                setRightImage(rightValue == 1 ? 0 : 1); // the listeners read the new state
                rightClickListener.onRightClick(this, v);
            } else {
                performClick();
            }
        });
        row.addView(leftImage);
        // Zero width with weight 1 gives the texts all the width the image, right text, extra slot
        // and switch leave over.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        row.addView(rightExtra);
        row.addView(rightImage);
        addView(row);

        extraLayout = new FrameLayout(context);
        extraLayout.setVisibility(GONE);
        addView(extraLayout);
        bottomLine = line(context);
        addView(bottomLine);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
        // Each text key from the layout passes through FunSDK.TS before display. setTip then hides
        // the tip line when the result is null or empty.
        setTitle(FunSDK.TS(a.getString(R.styleable.ListSelectItem_ItemTitle)));
        setTip(FunSDK.TS(a.getString(R.styleable.ListSelectItem_ItemTip)));
        setRightText(FunSDK.TS(a.getString(R.styleable.ListSelectItem_ItemRightText)));
        int nor = a.getResourceId(R.styleable.ListSelectItem_RightImageNor, 0);
        int sel = a.getResourceId(R.styleable.ListSelectItem_RightImageSel, 0);
        if (nor != 0) {
            // A missing selected image reuses the normal one, so both states look the same.
            // Without a normal image the switch stays hidden until setRightImage or
            // setRightImageResource runs.
            setRightImageResource(new int[]{nor, sel != 0 ? sel : nor});
        }
        int left = a.getResourceId(R.styleable.ListSelectItem_LeftImage, 0);
        if (left != 0) {
            setLeftImageResource(left);
        }
        int extraLayoutId = a.getResourceId(R.styleable.ListSelectItem_RightExtraView, 0);
        if (extraLayoutId != 0) {
            // Inflates the RightExtraView layout straight into rightExtra; getRightExtraView later
            // returns its first child.
            LayoutInflater.from(context).inflate(extraLayoutId, rightExtra, true);
        }
        a.recycle();
    }

    private View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        // The divider height is 1 px, not 1dp, so it stays one pixel thick at any density.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dp(int value) {
        // Rounds a dp value to pixels, e.g. 12dp at density 2.75 gives 33.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** The right text view. */
    public View getRightView() {
        return rightText;
    }

    /** The view inflated from the RightExtraView attribute, or null. */
    public View getRightExtraView() {
        return rightExtra.getChildCount() > 0 ? rightExtra.getChildAt(0) : null;
    }

    /** Shows the right image in state 0 or 1. */
    public void setRightImage(int value) {
        // Every call makes the switch visible, even after setRightImageVisibility hid it.
        rightValue = value;
        rightImage.setVisibility(VISIBLE);
        if (rightImageIds != null) {
            // Index 1 is used only for value 1 with at least two ids. For example, value 1 with
            // {nor} shows nor, and value 2 with {nor, sel} shows nor.
            rightImage.setImageResource(rightImageIds[value == 1 && rightImageIds.length > 1 ? 1 : 0]);
        } else {
            // A new pill is built on each call: 40x24dp with 12dp corners, which makes its ends
            // fully round. It is green for 1 and light grey otherwise.
            GradientDrawable pill = new GradientDrawable();
            pill.setCornerRadius(dp(12));
            pill.setColor(value == 1 ? Color.rgb(0x43, 0xA0, 0x47) : Color.LTGRAY);
            pill.setSize(dp(40), dp(24));
            rightImage.setImageDrawable(pill);
        }
    }

    public int getRightValue() {
        return rightValue;
    }

    /**
     * Same as setRightImage; getSwitchState reads the same rightValue.
     */
    public void setSwitchState(int state) {
        setRightImage(state);
    }

    public int getSwitchState() {
        return rightValue;
    }

    /** Images for state 0 and state 1 of the right image. */
    public void setRightImageResource(int[] resIds) {
        rightImageIds = resIds;
        // Applies the current state again so the new images show at once; this also makes the
        // switch visible.
        setRightImage(rightValue);
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightClickEnable(boolean enable) {
        // A disabled switch takes no taps, so neither the right-click listener nor the row click
        // fires from it.
        rightImage.setClickable(enable);
        rightImage.setEnabled(enable);
    }

    public void setOnRightClick(OnRightClickListener listener) {
        rightClickListener = listener;
    }

    /** Shows the left image in state 0 or 1 (selected). */
    public void setLeftImage(int value) {
        // Kept apart from rightValue; the left and right images have independent states.
        leftValue = value;
        leftImage.setVisibility(VISIBLE);
        leftImage.setSelected(value == 1);
        // Without a drawable, a 20dp oval is created so the state has something to show. An image
        // set through setLeftImageResource is kept, and only its selected state changes.
        if (leftImage.getDrawable() == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setSize(dp(20), dp(20));
            leftImage.setImageDrawable(dot);
        }
        // Only a GradientDrawable is recoloured: blue for 1, light grey otherwise.
        if (leftImage.getDrawable() instanceof GradientDrawable) {
            ((GradientDrawable) leftImage.getDrawable()).setColor(value == 1 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
        }
    }

    public int getLeftValue() {
        return leftValue;
    }

    public ImageView getImageLeft() {
        return leftImage;
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /** Enables or disables the whole row; a disabled row is dimmed. */
    public void setEnable(boolean enable) {
        // setEnabled on a ViewGroup does not pass down to its children, so the switch is disabled
        // separately. The alpha of 0.5 dims the whole row.
        setEnabled(enable);
        rightImage.setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setShowTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public SeekBar getExtraSeekbar() {
        // Created on the first call and put into the extra area, replacing any spinner or view
        // there. Later calls return this same seek bar even if another view has replaced it since.
        if (extraSeekbar == null) {
            extraSeekbar = new SeekBar(getContext());
            setExtra(extraSeekbar);
        }
        return extraSeekbar;
    }

    @SuppressWarnings("unchecked")
    public <T> ExtraSpinner<T> getExtraSpinner() {
        if (extraSpinner == null) {
            // Created on the first call, like the seek bar. The cast to the caller's T is
            // unchecked, so every caller shares one spinner whatever T it names.
            extraSpinner = new ExtraSpinner<T>(getContext());
            setExtra(extraSpinner);
        }
        return (ExtraSpinner<T>) extraSpinner;
    }

    public <T> void setOnExtraSpinnerItemListener(ExtraSpinner.OnExtraSpinnerItemListener<T> listener) {
        this.<T>getExtraSpinner().setOnExtraSpinnerItemListener(listener);
    }

    /** Puts the given view into the extra area in place of what was there. */
    public void updateExtraView(LinearLayout view) {
        setExtra(view);
    }

    private void setExtra(View view) {
        // Detaches the view from any former parent first, because ViewGroup.addView throws for a
        // child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The extra area holds at most one view at a time.
        extraLayout.removeAllViews();
        extraLayout.addView(view);
    }

    public boolean isExtraViewShown() {
        return extraLayout.getVisibility() == VISIBLE;
    }

    public void toggleExtraView() {
        // The visibility of extraLayout is the only open or closed state; isExtraViewShown reads
        // it back.
        extraLayout.setVisibility(isExtraViewShown() ? GONE : VISIBLE);
    }

    /** Toggles the extra area and, once shown, scrolls the given scroll view to it. */
    public void toggleExtraView(View scrollParent) {
        toggleExtraView();
        if (isExtraViewShown() && scrollParent instanceof ScrollView) {
            // Posted so the scroll runs after layout has measured the newly shown extra area.
            scrollParent.post(() -> {
                ScrollView scrollView = (ScrollView) scrollParent;
                Rect rect = new Rect(0, 0, getWidth(), getHeight());
                // Turns the row's own bounds into the scroll view's coordinates.
                scrollView.offsetDescendantRectToMyCoords(this, rect);
                // Scrolls so the row's bottom comes into view, but never past its top. Example:
                // top 800 and bottom 1400 in a 1000 px scroll view gives min(800, 400) = 400.
                scrollView.smoothScrollTo(0, Math.min(rect.top, rect.bottom - scrollView.getHeight()));
            });
        }
    }

    public void closeExtraView(boolean animate) {
        extraLayout.setVisibility(GONE);
    }

    public void collapseExtraView(boolean animate, View scrollParent) {
        closeExtraView(animate);
    }
}
