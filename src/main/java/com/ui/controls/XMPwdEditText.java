/*
 * Password input: an XMEditText whose text is hidden until the grey square beside it is tapped
 * (blue while shown). Two boxes bound with bindPairedView show and hide together, as a password
 * and its confirmation do. showError marks the box with a red frame.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class XMPwdEditText extends XMEditText {

    private final View eye;
    private final GradientDrawable eyeShape = new GradientDrawable();
    private XMPwdEditText paired;
    private boolean shown;
    private CharSequence hint;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = editView.getHint();
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        eye = new View(context);
        eye.setBackground(eyeShape);
        eye.setOnClickListener(v -> {
            setShown(!shown);
            if (paired != null) {
                paired.setShown(shown);
            }
        });
        addView(eye, new LayoutParams(size, size));
        setShown(false);
    }

    private void setShown(boolean show) {
        shown = show;
        editView.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        eyeShape.setColor(show ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
    }

    public EditText getEditView() {
        return editView;
    }

    public void bindPairedView(XMPwdEditText other) {
        paired = other;
    }

    public void showError(boolean error) {
        if (error) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(2, Color.RED);
            setBackground(frame);
        } else {
            setBackground(null);
        }
    }

    public void setHintVisible(boolean visible) {
        editView.setHint(visible ? hint : null);
    }
}
