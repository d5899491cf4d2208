// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class KeySwitchManagerBean implements java.io.Serializable {
    public LongPress longPress = new LongPress();
    public ShortPress shortPress = new ShortPress();

    public ShortPress getShortPress() {
        return shortPress;
    }

    public LongPress getLongPress() {
        return longPress;
    }

    public static class ShortPress implements java.io.Serializable {
        public boolean messagePushEnable;
        public boolean snapEnable;
        public boolean recordEnable;
        public boolean hintTone;
        public boolean enable;

        public boolean isHintTone() {
            return hintTone;
        }

        public boolean isRecordEnable() {
            return recordEnable;
        }

        public boolean isSnapEnable() {
            return snapEnable;
        }

        public boolean isMessagePushEnable() {
            return messagePushEnable;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setHintTone(boolean hintTone) {
            this.hintTone = hintTone;
        }

        public void setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
        }

        public void setSnapEnable(boolean snapEnable) {
            this.snapEnable = snapEnable;
        }

        public void setMessagePushEnable(boolean messagePushEnable) {
            this.messagePushEnable = messagePushEnable;
        }
    }

    public static class LongPress implements java.io.Serializable {
        public boolean apEnable;
        public boolean snapEnable;
        public boolean recordEnable;
        public boolean hintTone;
        public boolean enable;

        public boolean isHintTone() {
            return hintTone;
        }

        public boolean isRecordEnable() {
            return recordEnable;
        }

        public boolean isSnapEnable() {
            return snapEnable;
        }

        public boolean isApEnable() {
            return apEnable;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setHintTone(boolean hintTone) {
            this.hintTone = hintTone;
        }

        public void setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
        }

        public void setSnapEnable(boolean snapEnable) {
            this.snapEnable = snapEnable;
        }

        public void setApEnable(boolean apEnable) {
            this.apEnable = apEnable;
        }
    }
}
