/*
 * Screen contract for listing sensors beside presets and tours. Its result and loading methods
 * share PresenterView's signatures, and showSensors and savePreset return a boolean where the
 * other actions return nothing.
 */
package app.preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public interface SensorView {

    /**
     * Boolean query taking no arguments.
     */
    boolean isActive();

    /**
     * 显示传感器
     * @param sensorDevCfgLists
     */
    boolean showSensors(List<SensorDevCfgList> sensorDevCfgLists);

    /**
     * 显示巡航
     * @param tourBean
     */
    void showTour(PTZTourBean tourBean);

    /**
     * 处理结果
     * @param msg           sdk方法体
     * @param msgContent    SDK传递参数
     * @param errorMessage  错误信息
     */
    void handleResult(Message msg, MsgContent msgContent, String errorMessage);

    /**
     * 关闭加载对话框
     */
    void dismissLoading();

    /**
     * 结果状态
     * @param resultSuccess
     * @param errorTip
     */
    void showResultState(boolean resultSuccess, String errorTip);

    /**
     * 显示失败
     */
    void onFailed();

    /**
     * Sensors are removed by int index, the same index isSensorEnabled takes.
     */
    void removeSensor(int index);

    /**
     * 保存预置点
     * @param presetBean
     */
    boolean savePreset(PresetBean presetBean);

    /**
     * Boolean query for one sensor, addressed by int index.
     */
    boolean isSensorEnabled(int index);
}
