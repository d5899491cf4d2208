/*
 * Declares one callback passing an index and an int result.
 */
package app.callback;

public interface IntListener {//整形监听

    void onIntChanged(int index, int result);
}
