/*
 * The day's recordings as a file list beside PlayBackActivity's time ruler: it shows the files the
 * time fragment's search found once the activity reports the search finished, marks the file being
 * played, and a tap plays a file from its start through the play listener; in edit state a tap
 * selects it. Its members are those PlayBackActivity calls.
 */
package com.sydevia.activity.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import app.callback.ToggleListener;
import app.playback.RecordFileAdapter;

public class PlayBackByFileFragment extends Fragment {
    public RecordFileAdapter adapter;
    public ToggleListener playListener;
    public CompoundButton.OnCheckedChangeListener selectListener;
    public String devId;
    public int channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new RecordFileAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            H264_DVR_FILE_DATA file = adapter.getItem(position);
            if (adapter.editState != 0) {
                file.isChecked = !file.isChecked;
                adapter.notifyDataSetChanged();
            } else if (playListener != null) {
                playListener.onOpen(getClass(), (int) file.getLongStartTime());
            }
        });
        return listView;
    }

    public void initData(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    public void setPlayListener(ToggleListener listener) {
        playListener = listener;
    }

    public void setSelectListener(CompoundButton.OnCheckedChangeListener listener) {
        selectListener = listener;
    }

    public RecordFileAdapter getAdapter() {
        return adapter;
    }

    public void clearData() {
        adapter.fileList.clear();
        adapter.playingPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /** A finished search fills the list with the files the time fragment found. */
    public void setSearchFinished(boolean finished) {
        PlayBackByTimeFragment timeFragment = getActivity() instanceof PlayBackActivity ?
                ((PlayBackActivity) getActivity()).timeFragment : null;
        if (finished && timeFragment != null && timeFragment.fileManager != null) {
            adapter.fileList.clear();
            for (H264_DVR_FILE_DATA file : timeFragment.fileManager.allFiles) {
                if (file != null) {
                    adapter.fileList.add(file);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /** Marks the file that holds the played time (hour, minute and second strings). */
    public void setPlayingTime(String[] time) {
        int second = Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60
                + Integer.parseInt(time[2].substring(0, 2));
        int position = adapter.getPosition(second);
        if (position != adapter.playingPosition) {
            adapter.playingPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    public void setEditState(int state) {
        adapter.editState = state;
        adapter.notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        for (H264_DVR_FILE_DATA file : adapter.fileList) {
            file.isChecked = selected;
        }
        adapter.notifyDataSetChanged();
    }
}
