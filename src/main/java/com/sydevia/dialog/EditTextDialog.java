/*
 * A text input dialog with a title, hint, tip, and confirm and cancel buttons, configured through
 * chainable setters. When the views are absent, setters only store their values; when the views
 * exist, they also push the values into them. onViewCreated binds the views, applies the stored
 * text and length limit, and calls refreshViews for the rest. Confirm passes the typed text to
 * OnConfirmListener and then calls dismiss; cancel empties the field first. A caller-supplied
 * TextWatcher receives every edit except the first afterTextChanged that follows show.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

import chat.ChatboxLauncher;
import app.util.AppUtils;

/**
 * 输入弹窗
 *
 */
public class EditTextDialog extends BaseDialogFragment {
    public EditText editText;
    public TextView confirmView;
    public TextView titleView;
    public TextView tipView;
    /**
     * Receives the typed text on confirm. When it is null, confirm only stores the text and calls
     * dismiss.
     */
    public OnConfirmListener callback;
    public String title = "";
    public String hint = "";
    public String tip = "";
    public String text = "";
    public int tipColor = Color.BLACK;
    public TextWatcher textWatcher;
    public boolean dismissable = false;

    public interface OnConfirmListener {
        void onConfirm(String newName);
    }

    /**
     * The listener added in onViewCreated reads this field on every event, so a watcher set later
     * still takes effect without adding another listener.
     */
    public EditTextDialog setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
        return this;
    }

    public EditTextDialog setCallback(OnConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    public EditTextDialog setTitle(String title) {
        this.title = title;
        refreshViews();
        return this;
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        refreshViews();
        return this;
    }

    public EditTextDialog setTip(String tip) {
        this.tip = tip;
        refreshViews();
        return this;
    }
    public EditTextDialog setTipColor(int color) {
        tipColor = color;
        refreshViews();
        return this;
    }

    /**
     * Unlike the other setters, this does not call refreshViews. It writes straight into editText
     * when that exists; otherwise onViewCreated applies the stored value.
     */
    public EditTextDialog setText2(String text) {
        this.text = text;
        if (this.editText != null) {
            this.editText.setText(this.text);
        }
        return this;
    }

    public int maxLength;

    /**
     * Zero or negative values are ignored and the previous limit is kept. A positive value
     * replaces all input filters on editText now, or is applied in onViewCreated if the view does
     * not exist yet.
     */
    public EditTextDialog setMaxLength(int maxLength) {
        if (maxLength > 0) {
            this.maxLength = maxLength;
            try {
                if (this.editText != null) {
                    this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength) {
                    }});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.edit_text_dialog, null);
        // rootView has to be assigned before the super call, because the view returned by that
        // call is the one used.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.editText = (EditText) view.findViewById(R.id.edit_text);
        this.confirmView = (TextView) view.findViewById(R.id.modify_ok);
        this.titleView = (TextView) view.findViewById(R.id.dialog_title);
        this.tipView = (TextView) view.findViewById(R.id.tip);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties the field before dismiss, so getInputText on this instance then
                // returns an empty string; the stored text is left unchanged.
                editText.setText("");
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The latest input is saved into text before the callback runs, so onViewCreated's
                // setText shows it again if this instance creates its views again.
                text = editText.getText().toString();
                if (callback != null) {
                    callback.onConfirm(text);
                }
                dismiss();
            }
        });

        AppUtils.showKeyboard(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // suppressWatcher is reset on every afterTextChanged, so it swallows exactly one
                // call: the first one after show, such as the one from setText(text) below when the
                // views are created after show. beforeTextChanged and onTextChanged are still
                // forwarded for that edit.
                if (textWatcher != null && !suppressWatcher) {
                    textWatcher.afterTextChanged(s);
                }
                suppressWatcher = false;
            }
        });

        // The limit is applied before the initial setText, so a longer stored text is cut down,
        // e.g. maxLength 5 with text "abcdefg" shows "abcde".
        if (this.maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength) {
            }});
        }
        editText.setText(text);
        refreshViews();
    }

    public boolean suppressWatcher = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        suppressWatcher = true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads editText directly, so it can only be called after onViewCreated; before that editText
     * is null.
     */
    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * Every view is null-checked because the setters call this before onViewCreated. The tip view
     * is made visible even when tip is empty.
     */
    public EditTextDialog refreshViews() {
        if (editText != null) {
            editText.setHint(hint);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (confirmView != null) {
            confirmView.setText(FunSDK.TS("confirm"));
        }
        if (tipView != null) {
            tipView.setText(tip);
            tipView.setTextColor(tipColor);
            tipView.setVisibility(View.VISIBLE);
        }
        // The clear icon is set up only if showClearIcon was already true when this runs.
        // setShowClearIcon does not refresh, so call it before the views are created or call
        // refreshViews afterwards.
        if (editText != null && showClearIcon) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_search_del), null);
            editText.setCompoundDrawablePadding(AppUtils.dp2px(getContext(), 10));
            editText.setPadding(AppUtils.dp2px(getContext(), 10), 0, AppUtils.dp2px(getContext(), 10), 0);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable drawable = editText.getCompoundDrawables()[2];
                        if (drawable != null) {
                            int drawableWidth = drawable.getIntrinsicWidth();
                            // A release counts as a tap on the icon when it lands at or to the
                            // right of the width minus the icon width, the drawable padding and 10
                            // dp. For example, a width of 600 px, a 48 px icon, 30 px padding and
                            // 10 dp equal to 30 px gives 492 px. Returning true consumes that
                            // touch; other touches pass through to normal editing.
                            if (event.getX() >= editText.getWidth() - drawableWidth - editText.getCompoundDrawablePadding() - AppUtils.dp2px(getContext(), 10)) {
                                editText.setText("");
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        return this;
    }

    /**
     * Changes only the current view and stores nothing, so a call made before onViewCreated has no
     * effect.
     */
    public EditTextDialog setConfirmEnabled(boolean enabled, int color) {
        if (confirmView != null) {
            confirmView.setEnabled(enabled);
            confirmView.setTextColor(color);
        }
        return this;
    }

    public boolean showClearIcon = false;

    public void setShowClearIcon(boolean showClearIcon) {
        this.showClearIcon = showClearIcon;
    }

    /**
     * index must lie within the current text length or EditText throws. The call is ignored before
     * the view exists.
     */
    public EditTextDialog setSelection(int index) {
        if (this.editText != null) {
            this.editText.setSelection(index);
        }
        return this;
    }

    /** Asks for a text (a name): confirm hands it to the listener; the watcher, if any, sees each edit. */
    public static EditTextDialog showEditTextDialog(FragmentActivity activity, String title, String tip, String text,
            String hint, int maxLength, OnConfirmListener listener, TextWatcher watcher) {
        EditTextDialog dialog = new EditTextDialog().setTitle(title).setTip(tip == null ? "" : tip)
                .setHint(hint == null ? "" : hint).setText2(text == null ? "" : text).setMaxLength(maxLength)
                .setCallback(listener).setTextWatcher(watcher);
        dialog.show(activity.getSupportFragmentManager(), "EditTextDialog");
        return dialog;
    }

    public static EditTextDialog showEditTextDialog(FragmentActivity activity, String title, String tip, String text,
            String hint, int maxLength, OnConfirmListener listener) {
        return showEditTextDialog(activity, title, tip, text, hint, maxLength, listener, null);
    }

    public static EditTextDialog showEditTextDialog(FragmentActivity activity, String title, String text, String hint,
            int maxLength, OnConfirmListener listener) {
        return showEditTextDialog(activity, title, "", text, hint, maxLength, listener, null);
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        ChatboxLauncher.openChatbox(this, data);
    }
}
