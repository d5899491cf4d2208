/*
 * One field of a Bluetooth LE advertisement: its type (255 is the manufacturer data) and its bytes.
 */
package advert;

public class BleAdvField {
    public final int type;
    public final byte[] data;

    public BleAdvField(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
