// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class KeySwitchManagerBean implements java.io.Serializable {
    private LongPress longPress;
    private ShortPress shortPress;
    public ShortPress getShortPress() { return shortPress; }
    public LongPress getLongPress() { return longPress; }
    public static class ShortPress implements java.io.Serializable {
        private boolean messagePushEnable;
        private boolean snapEnable;
        private boolean recordEnable;
        private boolean hintTone;
        private boolean enable;
        public boolean isHintTone() { return hintTone; }
        public boolean isRecordEnable() { return recordEnable; }
        public boolean isSnapEnable() { return snapEnable; }
        public boolean isMessagePushEnable() { return messagePushEnable; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean a0) { this.enable = a0; }
        public void setHintTone(boolean a0) { this.hintTone = a0; }
        public void setRecordEnable(boolean a0) { this.recordEnable = a0; }
        public void setSnapEnable(boolean a0) { this.snapEnable = a0; }
        public void setMessagePushEnable(boolean a0) { this.messagePushEnable = a0; }
    }
    public static class LongPress implements java.io.Serializable {
        private boolean apEnable;
        private boolean snapEnable;
        private boolean recordEnable;
        private boolean hintTone;
        private boolean enable;
        public boolean isHintTone() { return hintTone; }
        public boolean isRecordEnable() { return recordEnable; }
        public boolean isSnapEnable() { return snapEnable; }
        public boolean isApEnable() { return apEnable; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean a0) { this.enable = a0; }
        public void setHintTone(boolean a0) { this.hintTone = a0; }
        public void setRecordEnable(boolean a0) { this.recordEnable = a0; }
        public void setSnapEnable(boolean a0) { this.snapEnable = a0; }
        public void setApEnable(boolean a0) { this.apEnable = a0; }
    }
}
