/*
 * Requests a device's channel title OSD parameters and sends JPEG title images through FunSDK,
 * then reports both results through TitleOsdCallback. Replies arrive in OnFunSDKResult, which
 * tells the two operations apart by the name in ex.str, accepting either the plain name or its
 * channel-qualified form. A parsed parameter list is kept in titleOsdList after its first entry's
 * stream heights are made even.
 */
package app.alarm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChnTitleOSDCharParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.JpegChnTitleOSDBean;
import com.mobile.base.BaseActivity;

import java.util.List;

import convert.ByteConverter;

public class TitleOsdLoader implements IFunSDKResult {

    /**
     * Obtained once in the constructor and used on every request this loader sends.
     */
    public int sdkId;
    public TitleOsdCallback callback;
    public List<ChnTitleOSDCharParamBean> titleOsdList;

    public TitleOsdLoader(TitleOsdCallback callback) {
        this.sdkId = FunSDK.GetId(this.sdkId, this);
        this.callback = callback;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // Only 5131 messages are handled; other replies are ignored, and 0 is returned in every
        // case.
        switch (msg.what) {
            case 5131: {
                if ("ChnTitleOSDCharParam".equals(ex.str)
                        || BaseActivity.getConfigName("bypass@ChnTitleOSDCharParam", ex.seq).equals(ex.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<List<ChnTitleOSDCharParamBean>> config = new HandleConfigData<>();
                        byte[] bytes = ex.pData;
                        String jsonData = ByteConverter.bytesToString(bytes);
                        if (config.getDataObj(jsonData, ChnTitleOSDCharParamBean.class)) {
                            titleOsdList = config.getObj();
                            if (titleOsdList != null) {
                                if (!titleOsdList.isEmpty()) {
                                    ChnTitleOSDCharParamBean param = titleOsdList.get(0);
                                    // Odd heights are rounded up by one, so 575 becomes 576; only
                                    // the first entry is adjusted, and it is the same list object
                                    // that is stored in titleOsdList.
                                    if (param.getMainStreamHeight() % 2 != 0) {
                                        param.setMainStreamHeight(param.getMainStreamHeight() + 1);
                                    }
                                    if (param.getSubStreamHeight() % 2 != 0) {
                                        param.setSubStreamHeight(param.getSubStreamHeight() + 1);
                                    }
                                }
                                // An empty list still counts as success and is passed on as is.
                                if (callback != null) {
                                    callback.onTitleOsdResult(true, titleOsdList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onTitleOsdResult(false, null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onTitleOsdResult(false, null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onTitleOsdResult(false, null);
                        }
                    }
                } else if ("JpegChnTitleOSD".equals(ex.str)
                        || BaseActivity.getConfigName("bypass@JpegChnTitleOSD", ex.seq).equals(ex.str)) {
                    // The JPEG reply's data is not read; only the sign of arg1 decides the result.
                    if (msg.arg1 >= 0) {
                        if (callback != null) {
                            callback.onJpegTitleResult(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onJpegTitleResult(false);
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    public void queryTitleOsd(String deviceSn) {
        queryTitleOsdChannel(deviceSn, -1);
    }

    public void queryTitleOsdChannel(String deviceSn, int ch) {
        // A non-negative channel sends message 1362 with the channel-qualified name and an 8000
        // timeout. A negative one, as passed by queryTitleOsd, sends 1360 with the plain name and
        // zero for the other arguments.
        if (ch >= 0) {
            FunSDK.DevCmdGeneral(sdkId, deviceSn, 1362,
                    BaseActivity.getConfigName("bypass@ChnTitleOSDCharParam", ch),
                    -1, 8000, null, -1, ch);
        } else {
            FunSDK.DevCmdGeneral(sdkId, deviceSn, 1360,
                    "ChnTitleOSDCharParam", 0, 0, null, 0, 0);
        }
    }

    public void sendJpegTitleOsd(String deviceSn,
                                 int channel,
                                 String mainRem,
                                 String subRem) {
        // Always uses the plain request name.
        setJpegTitleOsd(deviceSn, channel, mainRem, subRem, false);
    }

    public void setJpegTitleOsd(String deviceSn,
                                int channel,
                                String mainRem,
                                String subRem,
                                boolean hasMultipleChannels) {
        // The channel is always written into the bean; hasMultipleChannels only decides whether
        // the request name is qualified with it.
        JpegChnTitleOSDBean bean = new JpegChnTitleOSDBean();
        bean.setChannel(channel);
        bean.setMainStreamJpegBase64(mainRem);
        bean.setSubStreamJpegBase64(subRem);
        String obj = "JpegChnTitleOSD";
        if (hasMultipleChannels) {
            obj = BaseActivity.getConfigName("bypass@JpegChnTitleOSD", channel);
        }
        String system = obj;
        String json = HandleConfigData.getSendData(system, "0x01", bean);

        FunSDK.DevCmdGeneral(sdkId, deviceSn, 1046,
                system, 0, 8000, json.getBytes(), 0, hasMultipleChannels ? channel : 0);
    }

    public interface TitleOsdCallback {
        void onJpegTitleResult(boolean success);

        void onTitleOsdResult(boolean success, List<ChnTitleOSDCharParamBean> paramBeans);
    }
}
