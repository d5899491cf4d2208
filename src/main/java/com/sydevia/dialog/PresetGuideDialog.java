/*
 * Shows a guide layout whose i_know button calls dismiss, and passes openChatbox calls from page script
 * on to JsBridge.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.JsBridge;

import com.app.fxw.R;
import com.mobile.base.BaseDialogFragment;

public class PresetGuideDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.DialogFragment_style);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are resolved at inflate time;
        // the view is kept in the inherited rootView field before super.onCreateView is called.
        rootView = inflater.inflate(R.layout.activity_guide_preset, null);

        rootView.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String topic) {
        // Exposed to page JavaScript through @JavascriptInterface; the topic is handed unchanged
        // to JsBridge.injectJs together with this dialog.
        JsBridge.injectJs(this, topic);
    }
}
