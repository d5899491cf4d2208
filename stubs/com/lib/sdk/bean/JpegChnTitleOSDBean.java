// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class JpegChnTitleOSDBean implements java.io.Serializable {
    private String subStreamJpegBase64;
    private String mainStreamJpegBase64;
    private int channel;
    public void setChannel(int a0) { this.channel = a0; }
    public void setMainStreamJpegBase64(String a0) { this.mainStreamJpegBase64 = a0; }
    public void setSubStreamJpegBase64(String a0) { this.subStreamJpegBase64 = a0; }
}
