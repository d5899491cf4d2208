/*
 * Declares one callback passing a command id and its string result.
 */
package app.callback;

public interface PairListener {//键值对监听接口

    void onPair(String cmdId, String result);
}
