// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.encode;

import java.io.Serializable;

/** The app microphone's audio encoding in a video call. */
public class EncodeAudioBean implements Serializable {
    private int sampleRate;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
