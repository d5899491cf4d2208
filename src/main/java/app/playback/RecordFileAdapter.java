/*
 * The day's record files as a list: each row shows a file's start and end time and, in edit
 * state, whether it is selected. getPosition finds the row of a second of the day.
 * PlayBackActivity reads its file list and positions.
 */
package app.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.List;

public class RecordFileAdapter extends BaseAdapter {
    public final Context context;
    public final List<H264_DVR_FILE_DATA> fileList = new ArrayList<>();
    public int editState;
    public int playingPosition = -1;

    public RecordFileAdapter(Context context) {
        this.context = context;
    }

    /** The row of the file that holds the second of the day, else of the first later file. */
    public int getPosition(int secondOfDay) {
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getLongEndTime() >= secondOfDay) {
                return i;
            }
        }
        return fileList.size();
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public H264_DVR_FILE_DATA getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        H264_DVR_FILE_DATA file = fileList.get(position);
        row.setPadding(24, 24, 24, 24);
        row.setText((editState != 0 ? (file.isChecked ? "[x] " : "[ ] ") : "")
                + file.getStartTimeOfDay() + " - " + file.getEndTimeOfDay());
        row.setTextColor(position == playingPosition ? Color.BLUE : Color.DKGRAY);
        return row;
    }
}
