/*
 * The upload queue: refresh reads the records that are uploading, failed or paused from the
 * upload database on its executor and posts them to getRecordsLiveData.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.main.MyApplication;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.util.List;

import app.state.UploadState;

public class UploadRecordViewModel extends ViewModel {
    private final MutableLiveData<List<LocalUploadRecord>> recordsLiveData = new MutableLiveData<>();

    public LiveData<List<LocalUploadRecord>> getRecordsLiveData() {
        return recordsLiveData;
    }

    public void refresh() {
        LocalUploadRecordDataBase.executor.execute(() -> recordsLiveData.postValue(
                LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).localUploadRecordDao().queryByStates(
                        UploadState.STATE_UPLOAD.getValue(), UploadState.STATE_ERROR.getValue(), UploadState.STATE_STOP.getValue())));
    }
}
