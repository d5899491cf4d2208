package com.xm.device.idr.ui.visitor.view;

public class IDRVisitorActivity extends android.app.Activity {
}
