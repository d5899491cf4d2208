/*
 * What a recording player plays: the device window's play info, the search task that finds the
 * day's records, the play speed and whether the cloud clips are short alarm clips or normal ones.
 */
package app.allavan;

import model.DevicePresenter;

public class PlayerState<T> extends DevicePresenter {
    public enum RecordLength {
        RECORD_LEN_NORMAL, RECORD_LEN_SHORT
    }

    public final T task;
    public int speed;
    public RecordLength recordLength = RecordLength.RECORD_LEN_NORMAL;

    public PlayerState(T task, String devId) {
        this.task = task;
        this.devId = devId;
    }

    public RecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordLength recordLength) {
        this.recordLength = recordLength;
    }
}
