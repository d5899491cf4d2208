/*
 * One picture or recording of the local album: its file, thumbnail, device, type (1 recording,
 * 2 picture), time and, once worked out, the md5 by which the cloud disk knows it.
 */
package mediaadapter;

public class MediaItem {
    public final String devId;
    public final String path;
    public final String thumbPath;
    public final int type;
    public final long time;
    public String md5;
    public boolean selected;

    public MediaItem(String devId, String path, String thumbPath, int type, long time) {
        this.devId = devId;
        this.path = path;
        this.thumbPath = thumbPath;
        this.type = type;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
