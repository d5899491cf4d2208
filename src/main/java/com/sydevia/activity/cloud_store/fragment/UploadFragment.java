/*
 * Shows local upload tasks with per-row pause/resume and cancel, plus a toggle that pauses or
 * resumes them all. uploadRecords is the single list updated by both the view model's LiveData and
 * UploadManager's listener callbacks. The adapter is built on that same list, so each change is
 * followed by a notify call. onBindViews refreshes the records, registers uploadListener and sets
 * up the list, while onDestroy unregisters it and drops pending handler work. Each pause or resume shows
 * a loading dialog that a delayed main-thread runnable dismisses.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.common.ViewExtensionsKt;
import com.sydevia.activity.cloud_store.fragment.UploadListener;
import loading.LoadingDialog;
import app.state.UploadState;
import app.util.AppUtils;

import com.app.fxw.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import app.view.binding.FragmentUploadRecordBinding;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.upload.UploadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UploadFragment extends BaseVMFragment<FragmentUploadRecordBinding, UploadRecordViewModel> {

    public UploadFragment() {
        super(UploadBindingInflater.INSTANCE, UploadRecordViewModel.class);
    }

    /**
     * Main-looper handler used only for the delayed dialog dismissal; onDestroy clears it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ArrayList<LocalUploadRecord> uploadRecords = new ArrayList<>();
    /**
     * The adapter wraps uploadRecords itself, so adapter.remove also shrinks this list and adapter
     * positions match list indexes.
     */
    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter = new UploadRecordAdapter(uploadRecords);

    /**
     * Registered with UploadManager in onBindViews and removed in onDestroy.
     */
    public final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onProgressUpdate(ConcurrentHashMap<String, Integer> taskProgressMap) {
            Iterator<LocalUploadRecord> iterator = uploadRecords.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                LocalUploadRecord record = iterator.next();
                Integer progress = taskProgressMap.get(record.getPath());
                if(progress != null){
                    record.setProgress(progress);
                    record.setState(UploadState.STATE_UPLOAD.getValue());
                    adapter.notifyItemChanged(index);
                }
                index = index + 1;
            }
        }

        @Override
        public void onRecordError(LocalUploadRecord localUploadRecord) {
            Iterator<LocalUploadRecord> iterator = uploadRecords.iterator();
            Integer index = null;
            int currentIndex = 0;
            while (iterator.hasNext()) {
                LocalUploadRecord record = iterator.next();
                // Every equal record is marked as an error, but only the last matching position is
                // notified.
                if (record.equals(localUploadRecord)) {
                    record.setState(UploadState.STATE_ERROR.getValue());
                    index = currentIndex;
                }
                currentIndex = currentIndex + 1;
            }
            if (index != null) {
                adapter.notifyItemChanged(index);
            }
        }

        @Override
        public void onRecordRemoved(LocalUploadRecord localUploadRecord) {
            // Removes the record from the shared list, then hides the all-toggle once nothing is
            // left.
            adapter.remove(localUploadRecord);
            FragmentUploadRecordBinding vb = getBinding();
            if(vb != null){
                TextView tvAllSwitch = vb.tvAllSwitch;
                if(tvAllSwitch != null){
                    ViewExtensionsKt.setVisibleOrGone(tvAllSwitch, uploadRecords.size() != 0);
                }
            }
        }
    };

    @Override
    public void onBindViews() {
        // Order matters: ask for fresh records, start listening, then wire up the list.
        refreshRecords();
        UploadManager.INSTANCE.addUploadListener(uploadListener);
        initRecyclerView();

        FragmentUploadRecordBinding vb = getBinding();
        if(vb != null) {
            TextView tvAllSwitch = vb.tvAllSwitch;
            if(tvAllSwitch != null){
                tvAllSwitch.setOnClickListener(v -> {
                    // Selected means everything is paused: the label offers continue and
                    // pauseAllUploads runs. Deselecting shows the stop-all label and resumes.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        FragmentUploadRecordBinding vb2 = getBinding();
                        TextView tv = null;
                        if(vb2 != null){
                            tv = vb2.tvAllSwitch;
                        }
                        if(tv != null){
                            tv.setText(FunSDK.TS("TR_CLOUD_Continue"));
                        }
                        pauseAllUploads();
                    } else {
                        FragmentUploadRecordBinding vb2 = getBinding();
                        TextView tv = null;
                        if(vb2 != null){
                            tv = vb2.tvAllSwitch;
                        }
                        if(tv != null){
                            tv.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
                        }
                        resumeAllUploads();
                    }
                });
            }
        }

        UploadRecordViewModel vm = getViewModel();
        if(vm != null){
            LiveData<List<LocalUploadRecord>> liveData = vm.getRecordsLiveData();
            if(liveData != null){
                final Function1<List<LocalUploadRecord>, Unit> observer = new Function1<List<LocalUploadRecord>, Unit>() {
                    @Override
                    public Unit invoke(List<LocalUploadRecord> recordsList) {
                            // Contents are replaced in place so the adapter keeps the same list
                            // reference, and a full rebind follows.
                            uploadRecords.clear();
                            uploadRecords.addAll(recordsList);
                            FragmentUploadRecordBinding vb = getBinding();
                            if(vb != null) {
                                TextView tvAllSwitch = vb.tvAllSwitch;
                                if (tvAllSwitch != null) {
                                    // The all-toggle is hidden when there are no records.
                                    ViewExtensionsKt.setVisibleOrGone(tvAllSwitch, uploadRecords.size() != 0);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        return Unit.INSTANCE;
                    }
                };
                // The observer is bound to this fragment's lifecycle.
                liveData.observe(this, data -> observer.invoke(data));
            }
        }
    }

    public final void initRecyclerView() {
        FragmentUploadRecordBinding vb = getBinding();
        RecyclerView rv = null;
        if(vb != null){
            rv = vb.recyclerView;
        }
        if(rv != null){
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        FragmentUploadRecordBinding vb2 = getBinding();
        RecyclerView rv2 = null;
        if(vb2 != null){
            rv2 = vb2.recyclerView;
        }
        if(rv2 != null){
            rv2.setAdapter(adapter);
        }
        // Taps on these two child views reach the listener below, whose position indexes
        // uploadRecords directly.
        adapter.addChildClickViewIds(R.id.ivUploadSwitch, R.id.ivCancelTask);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            LocalUploadRecord item = uploadRecords.get(position);
            switch (view.getId()) {
                case R.id.ivCancelTask:
                    confirmCancelTask(item);
                    break;
                case R.id.ivUploadSwitch:
                    // Rapid repeat taps are ignored before the switch flips.
                    if(AppUtils.isFastClick()){
                        return;
                    }
                    view.setSelected(!view.isSelected());
                    // A selected switch means paused, matching the adapter. This branch calls
                    // resumeUpload, which calls UploadManager.stopUpload, and the record's state
                    // is not changed locally.
                    if(view.isSelected()){
                        resumeUpload(item);
                    }else {
                        // Deselecting resumes the task in UploadManager behind a one-second
                        // loading dialog. The row is marked uploading at once, before any progress
                        // arrives.
                        scheduleStopTask(1000);
                        UploadManager.INSTANCE.resumeUpload(item);
                        item.setState(UploadState.STATE_UPLOAD.getValue());
                        adapter.notifyItemChanged(position);
                    }
                    break;
            }
        });
        FragmentUploadRecordBinding vb3 = getBinding();
        RecyclerView.ItemAnimator itemAnimator = null;
        if(vb3 != null) {
            RecyclerView rv3 = vb3.recyclerView;
            if(rv3 != null){
                itemAnimator = rv3.getItemAnimator();
            }
        }
        // Change animations are turned off so that the frequent notifyItemChanged calls from
        // progress updates redraw rows without a cross-fade. An animator that is not a
        // SimpleItemAnimator is left alone.
        if (itemAnimator == null || itemAnimator instanceof SimpleItemAnimator) {
            FragmentUploadRecordBinding vb4 = getBinding();
            RecyclerView.ItemAnimator itemAnimator4 = null;
            if(vb4 != null){
                RecyclerView rv4 = vb4.recyclerView;
                if(rv4 != null){
                    itemAnimator4 = rv4.getItemAnimator();
                }
            }
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator4;
            if(simpleItemAnimator != null){
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
        }
    }

    public final void refreshRecords() {
        UploadRecordViewModel vm = getViewModel();
        if(vm != null){
            vm.refresh();
        }
    }

    public final void confirmCancelTask(LocalUploadRecord record) {
        // The delete happens only after the confirm button. The task is cancelled in UploadManager
        // first, then its row is removed.
        DialogHelper.showConfirmDialog(getContext(),
                FunSDK.TS("Delete"),
                FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"),
                FunSDK.TS("cancel"),
                FunSDK.TS("ok"),
                null, v -> {
                    UploadManager.INSTANCE.cancelAndDelete(record);
                    adapter.remove(record);
                    FragmentUploadRecordBinding vb = getBinding();
                    if(vb != null){
                        TextView tvAllSwitch = vb.tvAllSwitch;
                        if(tvAllSwitch != null){
                            ViewExtensionsKt.setVisibleOrGone(tvAllSwitch, uploadRecords.size() != 0);
                        }
                    }
                }, false);
    }

    public final void resumeUpload(LocalUploadRecord localUploadRecord) {
        // Calls UploadManager.stopUpload on the task, then shows the loading dialog for one
        // second; the item switch uses this for its paused state.
        UploadManager.INSTANCE.stopUpload(localUploadRecord);
        scheduleStopTask(1000);
    }

    @Override
    public void onDestroy() {
        // The listener is removed and pending dismiss runnables are dropped before the base
        // teardown, so callbacks stop touching this fragment's views.
        UploadManager.INSTANCE.removeUploadListener(uploadListener);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void scheduleStopTask(long timeDelay) {
        // Each call posts its own runnable. For example, two calls within a second leave two
        // dismissals queued, and the first one to run closes the dialog.
        LoadingDialog.getInstance(getActivity()).show();
        mainHandler.postDelayed(stopTaskRunnable, timeDelay);
    }

    /**
     * Held in a field so the same instance is posted each time and removed in onDestroy.
     */
    public final Runnable stopTaskRunnable = () -> stopUploadService(this);

    /**
     * Only dismisses the loading dialog; no upload is touched.
     */
    public static final void stopUploadService(UploadFragment fragment){
        LoadingDialog.getInstance(fragment.getActivity()).dismiss();
    }

    public final void pauseAllUploads() {
        // Uses a two-second dialog. Every local record is marked stopped right after UploadManager
        // is asked to pause, without waiting for any callback.
        scheduleStopTask(2000);
        UploadManager.INSTANCE.pauseAllUploads();
        Iterator<LocalUploadRecord> iterator = uploadRecords.iterator();
        while (iterator.hasNext()) {
            LocalUploadRecord record = iterator.next();
            record.setState(UploadState.STATE_STOP.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    public final void resumeAllUploads() {
        scheduleStopTask(1000);
        // Rows are marked uploading only when UploadManager invokes the callback.
        UploadManager.INSTANCE.resumeAllTasks(new ResumeAllAction(this));
    }

    /**
     * Kotlin zero-argument function passed to UploadManager.resumeAllTasks. It keeps a reference
     * to the fragment so it can reach the fragment's list and adapter.
     */
    private static final class ResumeAllAction extends Lambda implements Function0 {
        final UploadFragment holder;

        ResumeAllAction(UploadFragment holder) {
            super(0);
            this.holder = holder;
        }

        @Override
        public Object invoke() {
            Iterator<LocalUploadRecord> iterator = holder.uploadRecords.iterator();
            while (iterator.hasNext()) {
                LocalUploadRecord record = iterator.next();
                // Every record is marked uploading whatever its previous state, then all rows
                // rebind.
                record.setState(UploadState.STATE_UPLOAD.getValue());
            }
            holder.adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
    }
}
