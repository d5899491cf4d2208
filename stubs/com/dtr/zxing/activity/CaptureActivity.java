package com.dtr.zxing.activity;

public class CaptureActivity extends android.app.Activity {
}
