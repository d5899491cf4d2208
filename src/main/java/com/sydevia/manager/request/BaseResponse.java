/*
 * The envelope of the cloud servers' JSON answers: a result code (2000 = success) and the data.
 */
package com.sydevia.manager.request;

public class BaseResponse<T> {
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
