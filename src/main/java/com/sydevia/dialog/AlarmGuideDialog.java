/*
 * Tells the user, after WeChat alarm push was opened, how the alarms arrive; "don't remind me
 * again" and close both dismiss it and are passed to the GuideDialogListener.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

public class AlarmGuideDialog extends BaseDialogFragment {
    public GuideDialogListener listener;

    public void setGuideDialogListener(GuideDialogListener listener) {
        this.listener = listener;
    }

    /**
     * True only while the fragment has a created dialog that is on screen; getDialog() is null
     * before the dialog is created, hence the check.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; setStyle has to run here, before the dialog is
        // created, for the theme to take effect.
        setStyle(0, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_alarm_guide, null);
        ((TextView) rootView.findViewById(R.id.tv_guide_tip)).setText(FunSDK.TS("TR_Wechat_Alarm_Guide_Tip"));
        TextView notRemind = rootView.findViewById(R.id.tv_not_remind);
        notRemind.setText(FunSDK.TS("TR_Not_Remind_Again"));
        // The listener, when set, runs before dismiss(), so it sees the dialog still attached;
        // with no listener the tap only dismisses.
        notRemind.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNotRemindAgain();
            }
            dismiss();
        });
        TextView close = rootView.findViewById(R.id.tv_close);
        close.setText(FunSDK.TS("close"));
        // Same order as the other button: report onClose first, then dismiss, so either button
        // closes the dialog even when no listener is set.
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Receives which of the two buttons closed the dialog.
     */
    public interface GuideDialogListener {
        void onNotRemindAgain();

        void onClose();
    }
}
