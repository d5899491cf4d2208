/*
 * One step of a recording download as VideoDownLoadService reports it on the event bus: the
 * file, its state and its progress in percent.
 */
package download;

public final class DownloadEvent {
    private final String fileName;
    private final int state;
    private final int progress;

    public DownloadEvent(String fileName, int state, int progress) {
        this.fileName = fileName;
        this.state = state;
        this.progress = progress;
    }

    public String fileName() {
        return fileName;
    }

    public int state() {
        return state;
    }

    public int progress() {
        return progress;
    }
}
