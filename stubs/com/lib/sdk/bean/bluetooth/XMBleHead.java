// Stand-in for the vendor's device SDK: the head of a Bluetooth set-up packet, with the members the
// app uses.
package com.lib.sdk.bean.bluetooth;

import java.io.Serializable;

/**
 * A packet is a 9-byte head, the content and one checksum byte. The head: 0x8B 0x8B, version,
 * function id, command id, the content length (2 bytes, high byte first) and 2 reserved bytes.
 */
public class XMBleHead implements Serializable {
    public static final int HEAD_LENGTH = 9;

    public int version;
    public int funId;
    public int cmdId;
    public int contentDataLen;

    public boolean parseHead(byte[] data) {
        if (data == null || data.length < HEAD_LENGTH || (data[0] & 0xff) != 0x8B || (data[1] & 0xff) != 0x8B) {
            return false;
        }
        version = data[2] & 0xff;
        funId = data[3] & 0xff;
        cmdId = data[4] & 0xff;
        contentDataLen = ((data[5] & 0xff) << 8) | (data[6] & 0xff);
        return true;
    }

    public int getContentDataLen() {
        return contentDataLen;
    }
}
