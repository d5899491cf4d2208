/*
 * Adds isEnabled to the byte-data and message callbacks it inherits.
 */
package app.callback;

public interface ExtendedListener extends ByteDataListener {//扩展监听接口

    boolean isEnabled();
}
