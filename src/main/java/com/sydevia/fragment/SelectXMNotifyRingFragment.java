/*
 * The in-app notification ring picker of the tools screen (phones without notification channels):
 * "follow system" or one of the app's rings; a tap stores the position in "XM_NOTIFY_RING" and plays
 * the ring. The tools screen applies the choice when the picker is closed.
 */
package com.sydevia.fragment;

import android.graphics.Color;
import android.media.Ringtone;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

import media.UriHelper;
import ringtone.RingtoneHelper;
import utils.PreferenceHelper;

public class SelectXMNotifyRingFragment extends Fragment {
    private Ringtone playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        names.add(FunSDK.TS("follow_system"));
        for (int ring : UriHelper.RINGS) {
            names.add(getResources().getResourceEntryName(ring));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // Row 0 is "follow system", stored as -1; row n is ring n - 1.
        listView.setItemChecked(PreferenceHelper.getInstance(requireContext()).getInt("XM_NOTIFY_RING", -1) + 1, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PreferenceHelper.getInstance(requireContext()).putInt("XM_NOTIFY_RING", position - 1);
            stopPlaying();
            playing = RingtoneHelper.getInstance(requireContext())
                    .getRingtone(UriHelper.getRingtoneUri(requireContext(), position - 1).toString());
            if (playing != null) {
                playing.play();
            }
        });
        return listView;
    }

    private void stopPlaying() {
        if (playing != null) {
            playing.stop();
            playing = null;
        }
    }

    @Override
    public void onStop() {
        stopPlaying();
        super.onStop();
    }
}
