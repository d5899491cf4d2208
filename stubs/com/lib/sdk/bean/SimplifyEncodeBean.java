// Stand-in for the vendor's device SDK: the "Simplify.Encode" config bean (one per channel), with
// the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

public class SimplifyEncodeBean implements Serializable {
    public MainFormat MainFormat = new MainFormat();
    public MainFormat ExtraFormat = new MainFormat();

    /** One stream's format: audio on or off and the video settings. */
    public static class MainFormat implements Serializable {
        public boolean AudioEnable;
        public Video Video = new Video();

        public static class Video implements Serializable {
            public String Compression;
            public String Resolution;
            public int FPS;
            public int GOP;
            public int Quality;
        }
    }
}
