/*
 * Playback control contract that also receives SDK results through IFunSDKResult, and exposes a
 * playlist.
 */
package torlevel;

import com.lib.IFunSDKResult;

import java.util.List;

public interface PreviewView extends IFunSDKResult {
    // Manage Play
    boolean isPlaying();
    void setMute(boolean mute);
    boolean startRecord(int hplay, String name);
    void stopPlay();
    void release();

    // Get Play list
    List<String> getPlaylist();
}
