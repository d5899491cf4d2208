/*
 * The door-lock panel that the live view slides over its picture for a camera with a door lock:
 * it names the lock and opens the password dialog that unlocks it remotely.
 */
package com.sydevia.devset.doorlock.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;

/**
 * The panel is created through newInstance, which stores the full flag in its arguments, and the
 * host then calls setDoorLockInfo. That info can arrive before or after the view exists. For this
 * reason, both setDoorLockInfo and onCreateView call showName, which does nothing while nameView
 * is still null. The view is built in code: a name line and a button that opens
 * DoorlockUnlockDialog for the current devId and doorLockId.
 */
public class DoorLockFragment extends Fragment {
    public static final String ARG_FULL = "full";

    public String devId;
    public String doorLockId;
    public int channel;
    public TextView nameView;

    /** full: the panel fills its container (else it keeps to its content). */
    public static DoorLockFragment newInstance(boolean full) {
        DoorLockFragment fragment = new DoorLockFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FULL, full);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDoorLockInfo(String devId, String doorLockId, int channel) {
        this.devId = devId;
        this.doorLockId = doorLockId;
        this.channel = channel;
        showName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // With no arguments the panel counts as not full and uses WRAP_CONTENT height.
        boolean full = getArguments() != null && getArguments().getBoolean(ARG_FULL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = new TextView(inflater.getContext());
        root.addView(nameView);
        Button unlock = new Button(inflater.getContext());
        unlock.setText(FunSDK.TS("Remote_Unlock"));
        // devId and doorLockId are read at tap time, so a later setDoorLockInfo call takes effect
        // without rebuilding the view. The dialog goes on the child fragment manager, tagged with
        // its class name.
        unlock.setOnClickListener(v -> {
            DoorlockUnlockDialog dialog = new DoorlockUnlockDialog();
            dialog.setDeviceInfo(devId, doorLockId);
            dialog.show(getChildFragmentManager(), DoorlockUnlockDialog.class.getName());
        });
        root.addView(unlock);
        showName();
        return root;
    }

    public void showName() {
        if (nameView != null) {
            // For example, doorLockId "2" shows the translated Door_Lock text followed by " 2". A
            // null id shows the text alone.
            nameView.setText(FunSDK.TS("Door_Lock") + (doorLockId != null ? " " + doorLockId : ""));
        }
    }
}
