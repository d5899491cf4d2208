// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class JpegChnTitleOSDBean implements java.io.Serializable {
    public String subStreamJpegBase64;
    public String mainStreamJpegBase64;
    public int channel;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMainStreamJpegBase64(String mainStreamJpegBase64) {
        this.mainStreamJpegBase64 = mainStreamJpegBase64;
    }

    public void setSubStreamJpegBase64(String subStreamJpegBase64) {
        this.subStreamJpegBase64 = subStreamJpegBase64;
    }
}
