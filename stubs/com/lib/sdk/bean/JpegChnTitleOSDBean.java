// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class JpegChnTitleOSDBean implements java.io.Serializable {
    public String subStreamJpegBase64;
    public String mainStreamJpegBase64;
    public int channel;
    public void setChannel(int a0) { this.channel = a0; }
    public void setMainStreamJpegBase64(String a0) { this.mainStreamJpegBase64 = a0; }
    public void setSubStreamJpegBase64(String a0) { this.subStreamJpegBase64 = a0; }
}
