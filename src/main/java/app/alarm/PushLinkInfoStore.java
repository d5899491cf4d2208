/*
 * Persists AlarmPushLinkInfo records as one JSON object keyed by device id, in push_link_info.xml
 * under the app data path. linkInfoJson is the in-memory copy. The save methods re-read and
 * reparse an existing file before merging, then rewrite it. The read and remove methods read the
 * file only when linkInfoJson is null and otherwise reuse it. The file methods catch and print any
 * exception, so callers see only null results or missing writes.
 */
package app.alarm;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import convert.ByteConverter;
import app.common.FileUtils2;
import app.util.AppUtils;

/**
 * Push link info storage tool
 */
public class PushLinkInfoStore {
    public static PushLinkInfoStore instance;
    public static PushLinkInfoStore getInstance(){
        if (instance == null){
            instance = new PushLinkInfoStore();
        }
        return instance;
    }

    /**
     * Null until a method loads or creates it. Saves replace it with the parsed file, and the
     * other methods keep using whatever it holds while the file exists.
     */
    public JSONObject linkInfoJson;

    /**
     * The stored links; an empty or malformed file gives none, so a save starts the file again.
     */
    private static JSONObject parseLinkInfo(String content) {
        try {
            JSONObject json = JSON.parseObject(content);
            if (json != null) {
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * The entry is keyed by getDevId, so saving a device again replaces its earlier record.
     */
    public void saveLinkInfo(Context context,AlarmPushLinkInfo linkInfo){

        if (linkInfo == null || context == null){
            return;
        }

        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";

            // If the file exists but readBytes returns null, nothing is written and linkInfoJson
            // keeps its previous value.
            if (FileUtils2.isFilePath(fileName)){
                // 读取
                byte[] datas = FileUtils2.readBytes(fileName);
                if (datas != null) {
                    linkInfoJson = parseLinkInfo(ByteConverter.bytesToString(datas));
                    // The record object itself is put into the map; toJSONString serializes it,
                    // and the getters convert back with getObject.
                    linkInfoJson.put(linkInfo.getDevId() ,linkInfo);

                    FileUtils2.writeText(fileName, linkInfoJson.toJSONString());
                }
            }else {
                linkInfoJson = new JSONObject();
                linkInfoJson.put(linkInfo.getDevId() ,linkInfo);
                FileUtils2.writeText(fileName,linkInfoJson.toJSONString());
            }
            System.out.println("createLinkInfo:"+linkInfo.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are applied in list order, so if two records share a device id, the later one is
     * kept.
     */
    public void saveAllLinkInfo(Context context,List<AlarmPushLinkInfo> lists){
        if (lists == null || context == null){
            return;
        }
        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.isFilePath(fileName)){
                // 读取
                byte[] datas = FileUtils2.readBytes(fileName);
                if (datas != null) {
                    linkInfoJson = parseLinkInfo(ByteConverter.bytesToString(datas));
                    for (AlarmPushLinkInfo linkInfo : lists){
                        linkInfoJson.put(linkInfo.getDevId() ,linkInfo);
                    }

                    FileUtils2.writeText(fileName, linkInfoJson.toJSONString());
                }
            }else {
                linkInfoJson = new JSONObject();
                for (AlarmPushLinkInfo linkInfo : lists){
                    linkInfoJson.put(linkInfo.getDevId() ,linkInfo);
                }
                FileUtils2.writeText(fileName,linkInfoJson.toJSONString());
            }
            System.out.println("createAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty id, a null context, a missing file, an absent key or any
     * exception.
     */
    public AlarmPushLinkInfo getLinkInfo(Context context,String devId){
        if (StringUtils.isStringNULL(devId) || context == null){
            return null;
        }

        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            // When the file is missing, this returns null even if linkInfoJson still holds
            // entries.
            if (FileUtils2.isFilePath(fileName)){
                // 是否有内存变量
                if (linkInfoJson == null) {
                    // 读取
                    byte[] datas = FileUtils2.readBytes(fileName);
                    if (datas != null) {
                        String content = ByteConverter.bytesToString(datas);
                        // Unlike the save path, this parses directly, so malformed content throws
                        // into the catch and a later call tries the file again.
                        linkInfoJson = JSON.parseObject(content);
                    }
                }

                if (linkInfoJson != null && linkInfoJson.containsKey(devId)){
                    return linkInfoJson.getObject(devId,AlarmPushLinkInfo.class);
                }
            }
            System.out.println("getLinkInfo:"+devId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for a null context, a missing file or an exception, and an empty list when the
     * file exists but holds no entries.
     */
    public List<AlarmPushLinkInfo> getAllLinkInfo(Context context){
        if (context == null) {
            return null;
        }
        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.isFilePath(fileName)){
                List<AlarmPushLinkInfo> lists = new ArrayList<>();
                // 是否有内存变量
                if (linkInfoJson == null) {
                    // 读取
                    byte[] datas = FileUtils2.readBytes(fileName);
                    String content = ByteConverter.bytesToString(datas);
                    linkInfoJson = JSON.parseObject(content);
                }

                if (linkInfoJson != null){
                    Set<String> keys = linkInfoJson.keySet();
                    for (String key:keys){
                        AlarmPushLinkInfo linkInfo = linkInfoJson.getObject(key,AlarmPushLinkInfo.class);
                        lists.add(linkInfo);
                    }
                }
                System.out.println("getAllLinkInfo");
                return lists;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file is rewritten even when the id was not present.
     */
    public void removeLinkInfo(Context context,String devId){
        if (StringUtils.isStringNULL(devId) || context == null){
            return;
        }

        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.isFilePath(fileName)){
                // 是否有内存变量
                if (linkInfoJson == null) {
                    // 读取
                    byte[] datas = FileUtils2.readBytes(fileName);
                    if (datas != null) {
                        String content = ByteConverter.bytesToString(datas);
                        linkInfoJson = JSON.parseObject(content);
                    }
                }

                if (linkInfoJson != null){
                    if (linkInfoJson.containsKey(devId)) {
                        linkInfoJson.remove(devId);
                    }

                    FileUtils2.writeText(fileName, linkInfoJson.toJSONString());
                }
            }
            System.out.println("removeLinkInfo:"+devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each listed id from the in-memory copy and writes the file once at the end, not once
     * per id.
     */
    public void removeAllLinkInfo(Context context, List<String> lists){

        if (lists == null || context == null){
            return;
        }

        try {
            String fileName = AppUtils.getDataPath(context) + File.separator + "push_link_info.xml";
            if (FileUtils2.isFilePath(fileName)){
                // 是否有内存变量
                if (linkInfoJson == null) {
                    // 读取
                    byte[] datas = FileUtils2.readBytes(fileName);
                    if (datas != null) {
                        String content = ByteConverter.bytesToString(datas);
                        linkInfoJson = JSON.parseObject(content);
                    }
                }

                if (linkInfoJson != null){
                    for (String devId : lists){
                        if (linkInfoJson.containsKey(devId)) {
                            linkInfoJson.remove(devId);
                        }
                    }

                    FileUtils2.writeText(fileName, linkInfoJson.toJSONString());
                }
            }

            System.out.println("removeAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
