/*
 * Declares one callback receiving parallel arrays of keys and values.
 */
package app.callback;

public interface ArrayListener {//数组监听接口

    void onValues(String[] key, String[] value);
}
