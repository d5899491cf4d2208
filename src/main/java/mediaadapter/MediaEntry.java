/*
 * A file just saved to the album (a snapshot or a clip), made by the presenter and put at the top
 * of its page.
 */
package mediaadapter;

public class MediaEntry extends MediaItem {
    public MediaEntry(String devId, String path, String thumbPath, int type) {
        super(devId, path, thumbPath, type, System.currentTimeMillis());
    }
}
