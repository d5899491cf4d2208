/*
 * What a cloud web page reports after a purchase: the service bought (for example
 * "xmc.cloud.disk"), the order's state ("finish" when paid) and the device it is for.
 */
package com.sydevia.data;

public class OrderResultBean {
    private String classifyId;
    private String orderState;
    private String devId;

    public String getClassifyId() {
        return classifyId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getDevId() {
        return devId;
    }
}
