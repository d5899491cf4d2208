// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.encode;

import java.io.Serializable;

/** What the app sends in a video call: video and audio encoding, and whether the camera is on (0) or off (1). */
public class EncodeCameraBean implements Serializable {
    private EncodeVideoBean videoinfo;
    private EncodeAudioBean audioinfo;
    private int mediatype;

    public EncodeVideoBean getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(EncodeVideoBean videoinfo) {
        this.videoinfo = videoinfo;
    }

    public EncodeAudioBean getAudioinfo() {
        return audioinfo;
    }

    public void setAudioinfo(EncodeAudioBean audioinfo) {
        this.audioinfo = audioinfo;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }
}
