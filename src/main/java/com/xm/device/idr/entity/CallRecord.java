/*
 * One doorbell call record in the "IDR_DataBase" greenDAO database: the device serial, the alarm
 * id of the call and its time. CallRecordDao maps it to the CALL_RECORD table.
 */
package com.xm.device.idr.entity;

public class CallRecord {
    private Long id;
    private String devId;
    private String alarmId;
    private String time;

    public CallRecord() {
    }

    public CallRecord(Long id, String devId, String alarmId, String time) {
        this.id = id;
        this.devId = devId;
        this.alarmId = alarmId;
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

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
