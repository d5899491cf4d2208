/*
 * Collects the media files that the players write: the recording (secondary kind 1) and the file
 * of a download or snapshot result (primary kind 0).
 * Nothing reads it back; it keeps the last path of each kind and kind number.
 */
package common;

public class MediaNotifier {
    public static MediaNotifier instance;
    public int primaryKind;
    public String primaryPath;
    public int secondaryKind;
    public String secondaryPath;

    public static synchronized MediaNotifier getInstance() {
        if (instance == null) {
            instance = new MediaNotifier();
        }
        return instance;
    }

    public void notifyPrimary(int kind, String path) {
        primaryKind = kind;
        primaryPath = path;
    }

    public void notifySecondary(int kind, String path) {
        secondaryKind = kind;
        secondaryPath = path;
    }
}
