// Stand-in for the vendor's device SDK: an alarm record bean, with the members the app uses.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One alarm message. onParse reads its JSON: the record's own keys (ID, Event, StartTime, Channel,
 * PicSize/HavePic, VideoInfo, ExtInfo, Exevent, Labels, LabelInfo, LinkCenterExt), either at the top
 * or inside an "AlarmInfo" object; key case does not matter.
 */
public class AlarmInfo implements Serializable {
    public String id;
    public String event;
    public String exevent;
    public String startTime;
    public int channel;
    public boolean havePic;
    public int picSize;
    public boolean videoInfo;
    public String extInfo;
    public String devName;
    public List<String> labels;
    public List<LinkCenterExt> labelInfo;
    public LinkCenterExt linkCenterExt;
    private String originJson;
    private int downloadState;
    private int downloadProgress;
    private long downloadCompleteTime;

    /** Fills this record from its JSON; false when the text is no alarm record. */
    public boolean onParse(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o == null) {
                return false;
            }
            if (o.get("AlarmInfo") instanceof JSONObject) {
                JSONObject inner = o.getJSONObject("AlarmInfo");
                o.remove("AlarmInfo");
                inner.putAll(o);
                o = inner;
            }
            String ext = null;
            for (String key : o.keySet()) {
                if (key.equalsIgnoreCase("ExtInfo") && o.get(key) instanceof JSONObject) {
                    ext = o.getJSONObject(key).toJSONString();
                    o.remove(key);
                    break;
                }
            }
            AlarmInfo parsed = o.toJavaObject(AlarmInfo.class);
            if (parsed.id == null && parsed.event == null && parsed.startTime == null) {
                return false;
            }
            id = parsed.id;
            event = parsed.event;
            exevent = parsed.exevent;
            startTime = parsed.startTime;
            channel = parsed.channel;
            picSize = parsed.picSize;
            havePic = parsed.havePic || parsed.picSize > 0;
            videoInfo = parsed.videoInfo;
            extInfo = ext != null ? ext : parsed.extInfo;
            labels = parsed.labels;
            labelInfo = parsed.labelInfo;
            linkCenterExt = parsed.linkCenterExt;
            originJson = json;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExevent() {
        return exevent;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /** The "UserData" of the extended info, which marks an extended alarm; null when there is none. */
    @JSONField(serialize = false)
    public String getExtUserData() {
        if (extInfo == null) {
            return null;
        }
        try {
            JSONObject ext = JSON.parseObject(extInfo);
            return ext == null ? null : ext.getString("UserData");
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<LinkCenterExt> getLabelInfo() {
        return labelInfo;
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    /** What the cloud's AI analysis adds to an alarm. */
    public static class LinkCenterExt implements Serializable {
        public String msgType;
        public String alarmEvent;
        public String aisType;
        public String summary;
        public String memo;
        public String videoUrl;
        public String faceId;
        public String faceSampleName;
        public boolean stranger;
        public Integer addStatus;
        public String bird;
        public BirdInfo birdInfo;
        public List<String> labels;
        public List<String> customLabels;

        public String getMsgType() {
            return msgType;
        }

        public String getAlarmEvent() {
            return alarmEvent;
        }

        public String getAisType() {
            return aisType;
        }

        public String getSummary() {
            return summary;
        }

        public String getMemo() {
            return memo;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getFaceId() {
            return faceId;
        }

        public String getFaceSampleName() {
            return faceSampleName;
        }

        public boolean isStranger() {
            return stranger;
        }

        public Integer getAddStatus() {
            return addStatus;
        }

        public String getBird() {
            return bird;
        }

        public BirdInfo getBirdInfo() {
            return birdInfo;
        }

        public List<String> getLabels() {
            return labels;
        }

        public List<String> getCustomLabels() {
            return customLabels;
        }

        public static class BirdInfo implements Serializable {
            public String first;
            public String birdName;
            public String wikiUrl;

            public String getFirst() {
                return first;
            }

            public String getBirdName() {
                return birdName;
            }

            public String getWikiUrl() {
                return wikiUrl;
            }
        }
    }
}
