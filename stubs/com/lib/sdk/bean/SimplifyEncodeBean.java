// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class SimplifyEncodeBean implements java.io.Serializable {
    public ExtraFormat ExtraFormat = new ExtraFormat();
    public MainFormat MainFormat = new MainFormat();
    public static class MainFormat implements java.io.Serializable {
        public Video Video = new Video();
        public static class Video implements java.io.Serializable {
            public int FPS;
            public String Compression;
            public Object GOP;
            public Object Quality;
        }
    }
    public static class ExtraFormat implements java.io.Serializable {
        public Video Video = new Video();
        public static class Video implements java.io.Serializable {
            public int FPS;
            public Object Resolution;
        }
    }
}
