/* The reply of a caps reqCaps call: the result code and whether the asked capability is on. */
package com.sydevia.data;

public class ResponseCaps {
    private int ret;
    private Caps caps;

    public int getRet() {
        return ret;
    }

    public Caps getCaps() {
        return caps;
    }

    public static class Caps {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
