/*
 * Posted on the EventBus after a day's record search: whether the storage card holds recordings
 * for it (the playback screen then offers the cloud entry).
 */
package com.sydevia.data;

public class SdCardCloudEvent {
    public final boolean hasVideoFile;

    public SdCardCloudEvent(boolean hasVideoFile) {
        this.hasVideoFile = hasVideoFile;
    }
}
