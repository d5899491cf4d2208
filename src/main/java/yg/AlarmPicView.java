/*
 * The alarm thumbnail screen as its presenter and adapter see it: where the grid lies, and the
 * download progress and delete results.
 */
package yg;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public interface AlarmPicView {
    Activity getActivity();

    Context getContext();

    RecyclerView getRecyclerView();

    void onDownloadProgress(boolean success, int total, int downloaded);

    void onDeleteResult(boolean success);
}
