// Stand-in for the vendor's device SDK: a whole Bluetooth set-up packet (see XMBleHead), with the
// members the app uses.
package com.lib.sdk.bean.bluetooth;

import java.io.Serializable;

public class XMBleData implements Serializable {
    private final XMBleHead head = new XMBleHead();
    private byte[] content = new byte[0];

    /**
     * Reads a packet: a valid head and at least the content it announces. The checksum byte, the
     * low byte of the sum of all bytes before it, is checked when present. The data type names
     * the payload's encoding and does not change the framing.
     */
    public boolean parseData(byte[] data, String dataType) {
        if (!head.parseHead(data)) {
            return false;
        }
        int end = XMBleHead.HEAD_LENGTH + head.contentDataLen;
        if (data.length < end) {
            return false;
        }
        if (data.length > end) {
            int sum = 0;
            for (int i = 0; i < end; i++) {
                sum += data[i] & 0xff;
            }
            if ((sum & 0xff) != (data[end] & 0xff)) {
                return false;
            }
        }
        content = new byte[head.contentDataLen];
        System.arraycopy(data, XMBleHead.HEAD_LENGTH, content, 0, content.length);
        return true;
    }

    public int getVersion() {
        return head.version;
    }

    public int getFunId() {
        return head.funId;
    }

    public int getCmdId() {
        return head.cmdId;
    }

    /** The content as upper-case hex, two digits a byte. */
    public String getContentDataHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : content) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
