/* Posted on EventBus when a file has reached the cloud disk; carries its local path. */
package com.sydevia.data.eventbusbean;

public class CloudDiskUploadSuccessEvent {

    private final String path;

    public CloudDiskUploadSuccessEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
