/*
 * Plays a recording kept on the phone or an online clip (a URL or an m3u8 list) into its window:
 * open starts it through FunSDK.MediaPlayByURL, each play-time reply (5508, "yyyy-MM-dd HH:mm:ss")
 * moves the progress and goes to the time listener as date and time parts, and seekTo jumps to a
 * second of the clip. LocalVideoActivity drives it.
 */
package player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;

import app.callback.ArrayListener;
import app.player.video.PlayerBase;
import model.DevicePresenter;

public class VideoPlayer extends PlayerBase<DevicePresenter> {
    public ArrayListener timeListener;
    /** Absolute time (seconds) of the clip's first frame, taken from the first play-time reply. */
    public long startOffset;
    public int duration;
    public int playProgress;

    public VideoPlayer(Context context, int playType) {
        super(context, playType);
        DevicePresenter info = new DevicePresenter();
        info.userId = FunSDK.RegUser(this);
        bindPlayInfo(info);
    }

    @Override
    public int getPlayHandleId() {
        return playInfo.playHandle;
    }

    /** The window's stop message ends the clip. */
    @Override
    public void onSendMsg(int msgId) {
        onPlayStopped();
    }

    public void setProgressListener(ArrayListener listener) {
        timeListener = listener;
    }

    /** Opens the clip; a local file's length is read from the file itself. */
    public void open(String path, boolean isOnline, boolean isM3u8) {
        if (!isOnline && !isM3u8) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
            } catch (RuntimeException e) {
                duration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        startOffset = 0;
        playProgress = 0;
        playInfo.playHandle = FunSDK.MediaPlayByURL(playInfo.userId, path, videoWnd.getPlayView(0), 0);
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public int getDuration() {
        return duration;
    }

    /** Jumps to a second of the clip. */
    public void seekTo(int second) {
        FunSDK.MediaSeekToTime(playInfo.playHandle, 0, (int) (startOffset + second), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5508 && msg.arg1 >= 0 && ex.str != null && ex.str.length() >= 19) {
            String[] parts = ex.str.split(" ");
            String[] days = parts[0].split("-");
            String[] times = parts[1].split(":");
            int absTime = FunSDK.ToTimeType(new int[]{Integer.parseInt(days[0]), Integer.parseInt(days[1]),
                    Integer.parseInt(days[2]), Integer.parseInt(times[0]), Integer.parseInt(times[1]),
                    Integer.parseInt(times[2].substring(0, 2))});
            if (startOffset == 0) {
                startOffset = absTime;
            }
            playProgress = (int) (absTime - startOffset);
            if (timeListener != null) {
                timeListener.onValues(days, times);
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
