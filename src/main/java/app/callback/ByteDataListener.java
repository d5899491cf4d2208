/*
 * Adds a byte-array callback with two lengths to the message callback.
 */
package app.callback;

public interface ByteDataListener extends MsgListener {//byte数据监听

    void onData(int prevLength, int currentLength, byte[] data);
}
