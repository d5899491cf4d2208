// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.decode;

import java.io.Serializable;
import java.util.List;

/** What a device can decode of the app's own stream in a video call: video codecs and sizes, audio rates. */
public class DecoderPramBean implements Serializable {
    public List<VideoBean> Video;
    public List<AudioBean> Audio;

    public static class VideoBean implements Serializable {
        public String Enc;
        public List<ResBean> Res;
    }

    public static class ResBean implements Serializable {
        public int W;
        public int H;
        public int FPS;
    }

    public static class AudioBean implements Serializable {
        public List<Integer> SR;
        public List<Integer> SB;
    }
}
