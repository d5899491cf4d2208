/*
 * Contract for a screen showing detection tracks: it supplies a Context, updates and shows track
 * data, and exposes tracking and detecting flags.
 */
package detect;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

public interface DetectTrackView {
    Context getContext();

    void updateTrack(String title,boolean check,int index);

    void showTrackData(DetectTrackBean detectTrackBean);

    boolean isTracking();

    void setTracking(boolean tracking);

    boolean isDetecting();
}
