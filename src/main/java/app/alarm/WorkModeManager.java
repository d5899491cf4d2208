/*
 * Caches each device's work mode, fetched asynchronously through DeviceApi, and answers from that
 * cache whether the mode counts as on.
 */
package app.alarm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import java.util.HashMap;

import app.api.DeviceApi;
import app.base.ResultCallback;

public class WorkModeManager{

    public static WorkModeManager instance;
    public HashMap<String, WorkModeBean> workModes = new HashMap<>();
    public DeviceApi workModeApi = new DeviceApi();

    public static WorkModeManager getInstance(){
        if(instance==null){
            instance = new WorkModeManager();
        }
        return instance;
    }

    public void queryWorkMode(final String deviceSn){
        // Skips devices whose ability value is not positive. Failed requests are ignored, so any
        // earlier cached mode stays and isWorkModeOn answers from it.
        int ability = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportLPWorkModeSwitchV2");
        if (ability > 0) {
            workModeApi.getWorkMode(deviceSn, new ResultCallback<WorkModeBean>() {
                @Override
                public void onSuccess(WorkModeBean workModeBean) {
                    if(workModeBean!=null){
                        workModes.put(deviceSn, workModeBean);
                    }
                }

                @Override
                public void handleError(Message msg, MsgContent ex, String errMsg) {
                }
            });
        }
    }

    /**
     * Returns false for devices never queried or not yet answered. A negative workStateNow leaves
     * modeType alone to decide, so -1 with type 1 is on; otherwise both must be 1, so state 0 with
     * type 1 is off.
     */
    public boolean isWorkModeOn(String deviceSn){
        boolean isOn = false;
        if(workModes!=null){
            WorkModeBean workMode = workModes.get(deviceSn);
            if(workMode!=null){
                if(workMode.getWorkStateNow()<0){
                    if(workMode.getModeType()==1) {
                        isOn = true;
                    }
                }else
                if(workMode.getModeType()==1 && workMode.getWorkStateNow()==1){
                    isOn = true;
                }
            }
        }
        return isOn;
    }
}
