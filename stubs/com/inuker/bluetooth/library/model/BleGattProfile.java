package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
