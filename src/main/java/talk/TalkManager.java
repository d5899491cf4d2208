/*
 * Talk to one device over FunSDK: startTalk opens a one-way channel (the phone speaks),
 * startDoubleTalk a two-way one, with the sample rate and bits set before. The listener hears 17
 * when the channel is open (and onTalkResult(1, 17)) or 18 when it failed, then the talk time in
 * seconds once a second until stopTalk. pauseTalk and setSpeaker(false) turn the phone's
 * microphone off on the open channel; setTalkEnabled(false) keeps it off until enabled again.
 * Capturing and playing the audio is left to the SDK.
 */
package talk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class TalkManager implements IFunSDKResult {

    public interface TalkListener {
        void onTalkStateChanged(int talkState);

        void onTalkResult(int state, int code);

        void onTalkTime(int time);
    }

    public static final int TALK_OPENED = 17;
    public static final int TALK_FAILED = 18;

    private final String devId;
    private final TalkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    private int talkHandle;
    private int sampleRate = 8000;
    private int sampleBit = 16;
    private int volume = 100;
    private boolean talkEnabled = true;
    private int talkTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            talkTime++;
            if (listener != null) {
                listener.onTalkTime(talkTime);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TalkManager(String devId, TalkListener listener) {
        this.devId = devId;
        this.listener = listener;
        userId = FunSDK.GetId(userId, this);
    }

    public void setSampleRate(int sampleRate, int sampleBit) {
        this.sampleRate = sampleRate;
        this.sampleBit = sampleBit;
    }

    public void startTalk() {
        open(false);
    }

    /** The stream format is chosen by the SDK from the sample rate and bits; a one-way talk. */
    public void startTalk(int streamFormat) {
        open(false);
    }

    public void startDoubleTalk() {
        open(true);
    }

    private void open(boolean twoWay) {
        if (talkHandle == 0) {
            // A talker released before (its window stopped) registers again, so it hears the answer.
            userId = FunSDK.GetId(userId, this);
            talkHandle = FunSDK.DevStartTalk(userId, devId, twoWay, sampleRate, sampleBit, 0);
        }
    }

    public void stopTalk() {
        handler.removeCallbacks(ticker);
        if (talkHandle != 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    public void pauseTalk() {
        setSpeaker(false);
    }

    public void setSpeaker(boolean speak) {
        if (talkHandle != 0) {
            FunSDK.DevSetTalkSpeak(talkHandle, speak && talkEnabled);
        }
    }

    public void setTalkEnabled(boolean enable) {
        talkEnabled = enable;
        if (!enable) {
            setSpeaker(false);
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (talkHandle != 0) {
            FunSDK.MediaSetSound(talkHandle, volume, 0);
        }
    }

    public void release() {
        stopTalk();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != FunSDK.MSG_START_TALK) {
            return 0;
        }
        if (msg.arg1 < 0) {
            talkHandle = 0;
            if (listener != null) {
                listener.onTalkStateChanged(TALK_FAILED);
                listener.onTalkResult(0, msg.arg1);
            }
            return 0;
        }
        FunSDK.MediaSetSound(talkHandle, volume, 0);
        setSpeaker(true);
        if (listener != null) {
            listener.onTalkStateChanged(TALK_OPENED);
            listener.onTalkResult(1, TALK_OPENED);
        }
        talkTime = 0;
        handler.postDelayed(ticker, 1000);
        return 0;
    }
}
