// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaDatesBean implements java.io.Serializable {
    public static class CloudDate implements java.io.Serializable {
        private String time;
        public String getTime() { return time; }
    }
}
