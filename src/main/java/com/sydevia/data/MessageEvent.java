/*
 * An app-wide event posted on EventBus: a message id (3 = log out, 4 = push devices unlinked,
 * 5 = device added, ...) with the device id and type it concerns, if any.
 */
package com.sydevia.data;

/**
 * The event id, device id and type are fixed at construction; the name and the two cloud flags can
 * be changed later by the sender, and the flags stay false unless set.
 */
public class MessageEvent {
    private final int messageId;
    private final String devId;
    private final int devType;
    private String devName;
    private boolean showCloudServer;
    private boolean supportCloudService;

    /**
     * With no device given, devId is null and devType is 0, the same defaults the two-argument
     * form uses for the type.
     */
    public MessageEvent(int messageId) {
        this(messageId, null, 0);
    }

    public MessageEvent(int messageId, String devId) {
        this(messageId, devId, 0);
    }

    /**
     * Both shorter constructors delegate here, so this is the only place the final fields are
     * assigned.
     */
    public MessageEvent(int messageId, String devId, int devType) {
        this.messageId = messageId;
        this.devId = devId;
        this.devType = devType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getDevId() {
        return devId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public void setShowCloudServer(boolean showCloudServer) {
        this.showCloudServer = showCloudServer;
    }

    public boolean isSupportCloudService() {
        return supportCloudService;
    }

    public void setSupportCloudService(boolean supportCloudService) {
        this.supportCloudService = supportCloudService;
    }
}
