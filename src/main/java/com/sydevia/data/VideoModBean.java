/*
 * Storage.RecordStream reply as the record screen reads and sends it back whole (Gson): which
 * stream is recorded, MainStream 0 (HD) or 1 (SD).
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

public class VideoModBean {
    @SerializedName("Name")
    private String name = "Storage.RecordStream";
    @SerializedName("Storage.RecordStream")
    private RecordStream recordStream;

    public RecordStream getRecordStream() {
        return recordStream;
    }

    public static class RecordStream {
        @SerializedName("MainStream")
        private Integer mainStream;

        public Integer getMainStream() {
            return mainStream;
        }

        public void setMainStream(Integer mainStream) {
            this.mainStream = mainStream;
        }
    }
}
