/*
 * The work behind a base station channel's settings screen: reads the channel's video widget
 * (its title) and whether newer firmware is offered, renames the channel, restarts or restores
 * it, and runs the firmware upgrade, reporting each result to the screen's SettingsView.
 */
package presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;

import app.model.WbsChannelModel;
import devsettings.SettingsView;

public class WbsChannelPresenter extends WbsChannelModel implements IFunSDKResult {
    private static final String VIDEO_WIDGET = "AVEnc.VideoWidget";
    private final int userId;
    private SettingsView view;
    private int channelId;
    private VideoWidgetBean channelConfig;

    public WbsChannelPresenter(Context context) {
        this.userId = FunSDK.GetId(0, this);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** Binds the screen and asks the device for what it shows. */
    public void setView(SettingsView view) {
        this.view = view;
        boolean canModify = DataCenter.getInstance().hasModifyConfigPermission(devId);
        view.setOption(canModify);
        if (FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0) {
            view.apply();
        }
        if (FunSDK.GetDevAbility(devId, "AlarmFunction/MotionDetect") > 0) {
            view.cancel();
        }
        FunSDK.DevGetConfigByJson(userId, devId, VIDEO_WIDGET, 4096, channelId, 5000, 0);
        FunSDK.DevCheckUpgradeAllNet(userId, devId, 0);
    }

    /** The general (about) row is for users who may change the device's settings. */
    public boolean needsGeneralSetting() {
        return DataCenter.getInstance().hasModifyConfigPermission(devId);
    }

    public VideoWidgetBean getChannelConfig() {
        return channelConfig;
    }

    public void saveChannelConfig() {
        FunSDK.DevSetConfigByJson(userId, devId, VIDEO_WIDGET,
                HandleConfigData.getSendData(HandleConfigData.getFullName(VIDEO_WIDGET, channelId), channelConfig),
                channelId, 5000, 0);
    }

    /** name is "RebootDev" or "ResetConfig"; the answer comes back to setValue under the same name. */
    public void sendCommand(String name) {
        FunSDK.DevCmdGeneral(userId, devId, 1450, name, 1024, 5000,
                HandleConfigData.getSendData(name, "0x01", null).getBytes(StandardCharsets.UTF_8), channelId, 0);
    }

    public void startUpgrade() {
        FunSDK.DevStartUpgrade(userId, devId, 1, 0);
    }

    public void release() {
        view = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (view == null) {
            return 0;
        }
        switch (msg.what) {
            case 5128: // config read
                if (VIDEO_WIDGET.equals(ex.str) || HandleConfigData.getFullName(VIDEO_WIDGET, channelId).equals(ex.str)) {
                    HandleConfigData<VideoWidgetBean> data = new HandleConfigData<>();
                    if (msg.arg1 >= 0 && ex.pData != null
                            && data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8), VideoWidgetBean.class)) {
                        channelConfig = data.getObj();
                        view.setName2(channelConfig.getChannelTitle().name);
                    }
                }
                break;
            case 5129: // config saved
                view.setFlag(msg.arg1 >= 0);
                break;
            case 5125: // 1: newer firmware on offer
                if (msg.arg1 >= 0) {
                    view.setAudioState(true, msg.arg1 == 0);
                }
                break;
            case 5119: // upgrade started
                if (msg.arg1 < 0) {
                    view.setIndex(msg.arg1);
                }
                break;
            case 5120: // upgrade step in arg1, progress in arg2
                view.setRange(msg.arg1, msg.arg2);
                break;
            case 5131: // command answer
                if (msg.arg1 >= 0) {
                    view.setValue(ex.str);
                } else {
                    view.setEnabled(false);
                }
                break;
        }
        return 0;
    }
}
