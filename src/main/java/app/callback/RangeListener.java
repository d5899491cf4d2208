/*
 * Declares one callback passing a command id, start, end and value.
 */
package app.callback;

public interface RangeListener {//范围监听接口

    void onRangeChanged(String cmdId, int start, int end, int value);
}
