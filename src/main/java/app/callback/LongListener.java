/*
 * Declares one callback receiving a single long value.
 */
package app.callback;

public interface LongListener {//长整型监听

    void onValue(long length);
}
