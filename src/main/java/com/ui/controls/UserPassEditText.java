/*
 * Password input of the login page. The text is hidden; a tap on the grey square at the right end
 * shows it and a second tap hides it again. Text changes go to the PasswordTextWatcher.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Hides or shows the text by switching between the password and visible-password input types;
 * showText keeps the shown flag, the input type and the square's colour in step, and onTouchEvent
 * toggles it when a finger lifts over the square.
 */
public class UserPassEditText extends EditText {

    public interface PasswordTextWatcher extends TextWatcher {
    }

    private final GradientDrawable eye = new GradientDrawable();
    private PasswordTextWatcher watcher;
    private boolean shown;

    public UserPassEditText(Context context) {
        this(context, null);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        eye.setSize(size, size);
        // setCompoundDrawables draws a drawable at its own bounds, so they are set here or the
        // square would have no size.
        eye.setBounds(0, 0, size, size);
        setCompoundDrawables(null, null, eye, null);
        showText(false);
    }

    public void setUserPassTextWatcher(PasswordTextWatcher watcher) {
        // Detaches the previous watcher first so only one is attached at a time; passing null just
        // detaches.
        if (this.watcher != null) {
            removeTextChangedListener(this.watcher);
        }
        this.watcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }

    private void showText(boolean show) {
        shown = show;
        setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        eye.setColor(show ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
        // Keeps the cursor at the end of the text after each toggle.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is a right-hand strip as wide as the square plus the right padding; for
        // example, width 600, padding 20 and square 60 give x from 520 upward. Returning true
        // keeps that lift from reaching the normal text handling.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getPaddingRight() - eye.getBounds().width()) {
            showText(!shown);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
