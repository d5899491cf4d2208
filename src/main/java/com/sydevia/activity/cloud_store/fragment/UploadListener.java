/*
 * Listens to UploadManager's upload queue on the main thread: progress by path (at most once a
 * second), a record that failed, and a record that left the queue because it finished.
 */
package com.sydevia.activity.cloud_store.fragment;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

public interface UploadListener {
    void onProgressUpdate(ConcurrentHashMap<String, Integer> taskProgressMap);

    void onRecordError(LocalUploadRecord localUploadRecord);

    void onRecordRemoved(LocalUploadRecord localUploadRecord);
}
