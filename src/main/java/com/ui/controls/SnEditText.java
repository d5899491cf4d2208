/*
 * Input for a device serial number. Besides the text it keeps the serial, password and device
 * type that a scanned or shared code carried. The entry is valid while it holds only letters and
 * digits, has not been marked invalid, and a share code's valid time (ms since the epoch, 0 for
 * none) has not passed.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SnEditText extends EditText {

    private String devSn;
    private String devPsd = "";
    private int type;
    private boolean invalid;
    private long shareCodeValidTime;

    public SnEditText(Context context) {
        this(context, null);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDevSn() {
        return devSn != null ? devSn : getText().toString().trim();
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getDevPsd() {
        return devPsd;
    }

    public void setDevPsd(String devPsd) {
        this.devPsd = devPsd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public void setShareCodeValidTime(long time) {
        shareCodeValidTime = time;
    }

    public boolean isValid() {
        boolean expired = shareCodeValidTime > 0 && System.currentTimeMillis() > shareCodeValidTime;
        return !invalid && !expired && getText().toString().trim().matches("[0-9A-Za-z]*");
    }
}
