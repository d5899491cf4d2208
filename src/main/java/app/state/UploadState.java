/*
 * The states of a file's upload to the cloud disk, with the number the upload database keeps.
 */
package app.state;

public enum UploadState {
    STATE_UPLOAD(1),
    STATE_STOP(2),
    STATE_ERROR(3),
    STATE_FINISH(4);

    private final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
