/*
 * Stand-in for the vendor doorbell library's CallRecordNew entity (com.xm.device.idr.entity): one
 * doorbell call, stored by CallRecordDao in table CALL_RECORD_NEW.
 */
package com.xm.device.idr.entity;

public class CallRecordNew {

    private Long id;
    private String devId;
    private String alarmID;
    private long time;

    public CallRecordNew() {
    }

    public CallRecordNew(Long id, String devId, String alarmID, long time) {
        this.id = id;
        this.devId = devId;
        this.alarmID = alarmID;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public long getTime() {
        return time;
    }
}
