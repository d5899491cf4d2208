/*
 * One general command for a device (the command id and name, with an optional JSON parameter),
 * sent by DeviceManager.Device.submit; the device's answer goes to the callback given to create.
 */
package request;

import manager.DeviceManager;

public class ConfigRequest {
    private final DeviceManager.ResultCallback<String> callback;
    private int msgId;
    private String name;
    private String json;

    private ConfigRequest(DeviceManager.ResultCallback<String> callback) {
        this.callback = callback;
    }

    public static ConfigRequest create(DeviceManager.ResultCallback<String> callback) {
        return new ConfigRequest(callback);
    }

    public DeviceManager.ResultCallback<String> getCallback() {
        return callback;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
