package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
}
