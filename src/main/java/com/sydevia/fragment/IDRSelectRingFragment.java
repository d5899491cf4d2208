/*
 * Lists the ringtones for the current device and lets the user pick and preview one. onViewCreated
 * connects the back and cancel controls, styles the list dividers and builds a RingtoneAdapter.
 * The adapter gets RingtoneHelper's items and the ringtone id saved for DataCenter's device id. It
 * switches the audio mode to ringtone when created, then saves and plays each tapped item. The
 * fragment's onStop stops playback, and its onDestroy releases the audio and restores
 * MODE_NORMAL.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import java.util.List;

import device.DeviceTypeUtils;

import ringtone.RingtoneHelper;

public class IDRSelectRingFragment extends BaseListFragment {
    public XTitleBar titleBar;
    public RingtoneAdapter ringtoneAdapter;

    /**
     * Converts dp to pixels using the system display metrics, not the fragment's context. At
     * density 2, 12 dp gives 24 px.
     */
    public static float dpToPixels(float dp) {
        return applyDpToPixels(dp);
    }

    public static float applyDpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {//消费触摸事件，防止穿透到下层视图
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleBar = view.findViewById(R.id.xb_ring_select);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
        // At density 2, 0.8 dp becomes 1.6 px, and the int cast truncates it to a 1 px divider.
        getListView().setDividerHeight((int) applyDpToPixels(0.8f));
        ringtoneAdapter = new RingtoneAdapter(RingtoneHelper
                .getRingtoneItems(getActivity()), DeviceTypeUtils
                .getSelectedRingtone(getActivity(), DataCenter.getInstance().getDeviceId()));
        setListAdapter(ringtoneAdapter);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview and clears the adapter's AudioManager. The shared audio mode is then
        // set back to MODE_NORMAL, which undoes the MODE_RINGTONE set in the adapter's
        // constructor.
        ringtoneAdapter.releaseAudio();
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void onCancel(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        ringtoneAdapter.stopPlayback();
    }

    /**
     * Holds the ringtone items and the selected ringtone. selectedIndex stores an item id, not a
     * row position, and getView compares each item's id against it. The single Ringtone field
     * means at most one preview is referenced at a time.
     */
    public static final class RingtoneAdapter extends BaseAdapter {
        public List<RingtoneHelper.RingtoneItem> items;
        public int selectedIndex;
        public Ringtone ringtone;
        public AudioManager audioManager;

        public RingtoneAdapter(List<RingtoneHelper.RingtoneItem> items, int selectedIndex) {
            super();
            this.items = items;
            this.selectedIndex = selectedIndex;
            audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // setMode changes the shared audio mode, which stays MODE_RINGTONE until the
            // fragment's onDestroy sets MODE_NORMAL.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void releaseAudio() {
            if (ringtone != null) {
                ringtone.stop();
            }
            // Once audioManager is null, the click handler skips its mode check before playing.
            audioManager = null;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RingtoneHelper.RingtoneItem getItem(int position) {
            return items.get(position);
        }

        public void stopPlayback() {
            if (ringtone != null) {
                ringtone.stop();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click listener is attached only when a new row view is created. Recycled views
            // keep it and find their current row through the tag set on every bind.
            if (convertView == null) {
                convertView = createItemView(parent);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag's row position is turned into that item's id. The id is saved
                        // for the device before any playback, so the choice is kept even when no
                        // ringtone can be played.
                        selectedIndex = items.get((int) v.getTag()).getId();
                        DeviceTypeUtils.saveSelectedRingtone(v.getContext(),
                                DataCenter.getInstance().getDeviceId(), selectedIndex);
                        notifyDataSetChanged();
                        // The previous preview is stopped before the reference is replaced, so two
                        // previews never play over each other.
                        if (RingtoneAdapter.this.ringtone != null) {
                            RingtoneAdapter.this.ringtone.stop();
                        }
                        if (selectedIndex == -1) {
                            // 默认铃声， 从本机获取
                            RingtoneAdapter.this.ringtone = RingtoneHelper.getDefaultRingtone(v.getContext());
                            // 如果本机获取不到,使用第一个铃声代替
                            if (RingtoneAdapter.this.ringtone == null) {
                                RingtoneAdapter.this.ringtone = RingtoneHelper.getRingtone(v.getContext(), 0);
                            }
                        } else {
                            RingtoneAdapter.this.ringtone = RingtoneHelper.getRingtone(v.getContext(), selectedIndex);
                        }

                        if (RingtoneAdapter.this.ringtone != null) {//如果ringtone不为空，并且模式不等于1，把模式改为1
                            // MODE_RINGTONE is set again before every play in case the mode has
                            // changed since the adapter was built.
                            if (audioManager != null && audioManager.getMode() != AudioManager.MODE_RINGTONE) {
                                audioManager.setMode(AudioManager.MODE_RINGTONE);
                            }
                            RingtoneAdapter.this.ringtone.play();
                        } else {//否则说明没有该铃声
                            Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // The tag is set on every bind, so a recycled view's tag always names the row it now
            // shows.
            convertView.setTag(position);
            CheckedTextView textView = (CheckedTextView) convertView;
            RingtoneHelper.RingtoneItem item = items.get(position);
            textView.setText(item.getName());
            // A row is checked and tinted when its item id equals selectedIndex. The
            // notifyDataSetChanged after a tap rebinds the rows so only the new choice is checked.
            textView.setChecked(item.getId() == selectedIndex);
            if (textView.isChecked()) {
                textView.setTextColor(Color.parseColor("#f88383"));
            } else {
                textView.setTextColor(Color.BLACK);
            }
            return textView;
        }

        /**
         * Builds each row in code rather than from a layout: a white, full-width CheckedTextView
         * with 16-size text. It has 12 dp padding, 14 dp at the bottom, and the feedback_selected
         * drawable on the right.
         */
        public final CheckedTextView createItemView(ViewGroup parent) {
            CheckedTextView textView = new CheckedTextView(parent.getContext());
            textView.setTextSize(16);
            textView.setBackgroundResource(android.R.color.white);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding((int) dpToPixels(12), (int) dpToPixels(12),
                    (int) dpToPixels(12), (int) dpToPixels(14));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feedback_selected, 0);
            return textView;
        }
    }
}
