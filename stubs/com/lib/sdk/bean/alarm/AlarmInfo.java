// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmInfo implements java.io.Serializable {
    private String originJson;
    private java.util.List<com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt> labelInfo;
    private java.util.List<String> labels;
    private String exevent;
    private boolean havePic;
    private boolean videoInfo;
    private int channel;
    private LinkCenterExt linkCenterExt;
    private String id;
    private String startTime;
    private String extUserData;
    private String extInfo;
    private String devName;
    private String event;
    public boolean onParse(String a0) { return false; }
    public String getExtInfo() { return extInfo; }
    public String getExtUserData() { return extUserData; }
    public String getStartTime() { return startTime; }
    public String getId() { return id; }
    public String getEvent() { return event; }
    public void setEvent(String a0) { this.event = a0; }
    public LinkCenterExt getLinkCenterExt() { return linkCenterExt; }
    public int getChannel() { return channel; }
    public boolean isVideoInfo() { return videoInfo; }
    public boolean isHavePic() { return havePic; }
    public String getExevent() { return exevent; }
    public java.util.List<String> getLabels() { return labels; }
    public void setDevName(String a0) { this.devName = a0; }
    public java.util.List<com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt> getLabelInfo() { return labelInfo; }
    public String getOriginJson() { return originJson; }
    public static class LinkCenterExt implements java.io.Serializable {
        private String videoUrl;
        private java.util.List<String> customLabels;
        private Integer addStatus;
        private String faceSampleName;
        private boolean stranger;
        private String faceId;
        private String bird;
        private BirdInfo birdInfo;
        private String alarmEvent;
        private String aisType;
        private String memo;
        private String summary;
        private java.util.List<String> labels;
        private String msgType;
        public String getMsgType() { return msgType; }
        public java.util.List<String> getLabels() { return labels; }
        public String getSummary() { return summary; }
        public String getMemo() { return memo; }
        public String getAisType() { return aisType; }
        public String getAlarmEvent() { return alarmEvent; }
        public BirdInfo getBirdInfo() { return birdInfo; }
        public String getBird() { return bird; }
        public String getFaceId() { return faceId; }
        public boolean isStranger() { return stranger; }
        public String getFaceSampleName() { return faceSampleName; }
        public Integer getAddStatus() { return addStatus; }
        public java.util.List<String> getCustomLabels() { return customLabels; }
        public String getVideoUrl() { return videoUrl; }
        public int size() { return 0; }
        public Object get(int a0) { return null; }
        public static class BirdInfo implements java.io.Serializable {
            private String wikiUrl;
            private String birdName;
            private String first;
            public String getFirst() { return first; }
            public String getBirdName() { return birdName; }
            public String getWikiUrl() { return wikiUrl; }
        }
    }
}
