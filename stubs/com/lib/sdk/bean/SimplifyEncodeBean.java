// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public ExtraFormat ExtraFormat = new ExtraFormat();
    public MainFormat MainFormat = new MainFormat();
    public static class MainFormat {
        public Video Video = new Video();
        public static class Video {
            public int FPS;
            public String Compression;
            public Object GOP;
            public Object Quality;
        }
    }
    public static class ExtraFormat {
        public Video Video = new Video();
        public static class Video {
            public int FPS;
            public Object Resolution;
        }
    }
}
