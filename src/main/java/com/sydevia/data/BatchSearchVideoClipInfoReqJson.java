/*
 * The request of MpsClient.BatchSearchVideoClipInfo (6029): the message name, the device serial
 * and the start times of the alarms whose cloud clips are asked for, as Gson writes it.
 */
package com.sydevia.data;

import java.util.List;

public class BatchSearchVideoClipInfoReqJson {
    private String msg;
    private String sn;
    private List<String> time;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }
}
