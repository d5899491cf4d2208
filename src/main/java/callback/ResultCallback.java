/* Told once UploadManager.uploadFiles has queued its files (the key is empty for now). */
package callback;

public interface ResultCallback {
    void onResult(String key);
}
