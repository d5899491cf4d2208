/*
 * Splits a Bluetooth LE scan record into its fields: each is a length byte, a type byte and
 * length - 1 bytes of data; a zero length ends the record. Fields are kept by type.
 */
package advert;

import java.util.HashMap;

public class BleAdvParser {
    public final HashMap<Integer, BleAdvField> fields = new HashMap<>();

    public BleAdvParser(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + 1 + len > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            byte[] data = new byte[len - 1];
            System.arraycopy(scanRecord, i + 2, data, 0, data.length);
            fields.put(type, new BleAdvField(type, data));
            i += 1 + len;
        }
    }
}
