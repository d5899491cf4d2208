/*
 * Asks the alarm server, in one batch, whether each device in DataCenter's list has alarms since a
 * per-device start time. Devices named in the reply's "new" array are flagged through
 * PushLinkManager. checkNewMessages sends the query and sets checking. OnFunSDKResult clears
 * checking when message 6023 arrives, so only one query is in flight at a time. release
 * unregisters sdkId from FunSDK and drops the shared instance, so the next getInstance registers a
 * new one.
 */
package app.alarm;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import convert.ByteConverter;
import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 消息查询工具
 */
public class NewMessageChecker  implements IFunSDKResult {
    public static NewMessageChecker instance;
    /**
     * Set just before the batch query is sent and cleared by the 6023 reply or by an exception
     * while sending; checkNewMessages does nothing while it is true.
     */
    public boolean checking;

    public static NewMessageChecker getInstance(){
        if (instance == null){
            instance = new NewMessageChecker();
        }
        return instance;
    }
    public int sdkId;
    public NewMessageChecker(){
        // sdkId still holds its default 0 when passed in; the id returned by GetId is the one the
        // query and UnRegUser use.
        this.sdkId = FunSDK.GetId(sdkId,this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what){
            case 6023:
                // Cleared for any 6023 reply, even a failed one, so a new check can start.
                checking = false;
                if(msg.arg1 >= 0){
                    //解析返回的json数据
                    if (ex.pData != null && ex.pData.length > 0){
                        try{
                            JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                            if (jsonObject != null && jsonObject.containsKey("new")){
                                JSONArray jsonArray = jsonObject.getJSONArray("new");
                                for (Object item : jsonArray){
                                    // Each entry is cast to String; a non-string entry throws, and
                                    // the catch skips all remaining entries.
                                    String sn = (String) item;
                                    if (AppUtils.isDeviceSn(sn)){
                                        PushLinkManager.setNewMessageFlag(MyApplication.getInstance(),sn,true);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        return 0;
    }

    public void checkNewMessages(Context context){
        if (!checking) {
            MyApplication.getInstance().setHasNewMessage(false);
            List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
            try {
                StringBuffer sbSn = new StringBuffer();
                StringBuffer sbTime = new StringBuffer();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (SDBDeviceInfo deviceInfo : devList) {
                    // Serials and times are joined with ";" in the same order, so the nth time
                    // belongs to the nth serial; two devices give "SN1;SN2;" alongside "t1;t2;".
                    sbSn.append(deviceInfo.getSN()).append(";");
                    Calendar calendar = Calendar.getInstance();
                    long lastTime = PreferenceHelper.getInstance(context).getLong("last_check_new_message_time" + deviceInfo.getSN());
                    if (lastTime > 0) {
                        calendar.setTimeInMillis(lastTime);
                    } else {
                        // With no stored time for this serial, the window starts 24 hours back: 24
                        // * 3600 * 1000 = 86,400,000 ms, which fits in an int.
                        calendar.setTimeInMillis(calendar.getTimeInMillis() - (24 * 3600 * 1000));
                    }
                    Date date = calendar.getTime();
                    sbTime.append(format.format(date)).append(";");
                }
                checking = true;
                MpsClient.WhetherTheBatchQueryGeneratesAnAlarm(sdkId, sbSn.toString(),sbTime.toString(), 0);
            } catch (Exception e) {
                checking = false;
                e.printStackTrace();
            }
        }
    }

    public void release (){
        instance = null;
        FunSDK.UnRegUser(sdkId);
    }
}
