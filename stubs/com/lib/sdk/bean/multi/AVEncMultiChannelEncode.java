// Stand-in for the vendor's device SDK: the multi-channel encode config bean, with the members the
// app uses.
package com.lib.sdk.bean.multi;

import java.io.Serializable;

public class AVEncMultiChannelEncode implements Serializable {
    public Video Video = new Video();

    public Video getVideo() {
        return Video;
    }

    public static class Video implements Serializable {
        public String Compression;
        public String Resolution;
        public int Quality;
        public int GOP;
        public int FPS;
        public int BitRate;

        public String getCompression() {
            return Compression;
        }

        public String getResolution() {
            return Resolution;
        }

        public void setResolution(String resolution) {
            Resolution = resolution;
        }

        public int getQuality() {
            return Quality;
        }

        public int getGOP() {
            return GOP;
        }

        public int getFPS() {
            return FPS;
        }

        public void setBitRate(int bitRate) {
            BitRate = bitRate;
        }
    }
}
