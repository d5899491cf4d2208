/*
 * Labelled single-line input: an edit box with a hint (android:hint in the layout, a text key
 * that FunSDK.TS translates). The text is read trimmed; a box that is not editable only shows its
 * text.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.ui.libs.R;

public class XMEditText extends LinearLayout {

    protected final EditText editView;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editView = new EditText(context);
        editView.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
        String hint = a.getString(R.styleable.XMEditText_android_hint);
        editView.setText(a.getString(R.styleable.XMEditText_android_text));
        a.recycle();
        if (hint != null) {
            editView.setHint(FunSDK.TS(hint));
        }
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getEditText() {
        return editView.getText().toString().trim();
    }

    public void setEditText(String text) {
        editView.setText(text);
    }

    public void setEditable(boolean editable) {
        editView.setEnabled(editable);
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);
    }
}
