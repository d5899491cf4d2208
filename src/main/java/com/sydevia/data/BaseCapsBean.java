/*
 * Reply of the capability service: result code (ret, 200 = OK) and the capabilities (stat).
 */
package com.sydevia.data;

public class BaseCapsBean<T> {
    private int ret;
    private T stat;

    public int getRet() {
        return ret;
    }

    public T getStat() {
        return stat;
    }
}
