/*
 * Storage.MultiLensSplicing reply of a multi-lens camera as the record screen reads and sends it
 * back whole (Gson): whether the lenses' pictures are recorded as one.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

public class VideoZoomBean {
    @SerializedName("Name")
    private String name = "Storage.MultiLensSplicing";
    @SerializedName("Storage.MultiLensSplicing")
    private RecordStream recordStream;

    public RecordStream getRecordStream() {
        return recordStream;
    }

    public static class RecordStream {
        @SerializedName("Enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
