/*
 * Loads the door locks of a device through the DoorLockManager singleton and shows the first
 * lock's first temporary password. It then saves a new password back to that same first lock.
 * loadTempPasswords must succeed before saveTempPassword can work, because the save needs the
 * cached doorLocks list to find the lock id. Every request first puts the view in its loading
 * state and clears it in both the success and the error callbacks.
 */
package app.doorlock.temppwd;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import app.doorlock.DoorLockManager;
import app.doorlock.TimeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback;

public class TempPasswordPresenterImpl implements TempPasswordPresenter {

    public TempPasswordView view;
    public Context context;

    public DoorLockManager model;
    /**
     * Null until the first successful load; afterwards the save paths use only element 0.
     */
    public List<DoorLockBean> doorLocks;

    public TempPasswordPresenterImpl(Context context, TempPasswordView passwordView) {
        this.view = passwordView;
        this.context = context;
        model = DoorLockManager.getInstance();
    }

    @Override
    public void loadTempPasswords(String devId, int channel) {
        // Shows the loading state with no message before the asynchronous fetch starts.
        view.showResultState(true, null);

        //获取所有门锁
        model.getAllDevices(devId, new ResultCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(List<DoorLockBean> results) {
                // A null or empty result throws instead of reporting an error, so this screen
                // assumes the device has at least one door lock.
                if (results == null || results.size() == 0) {
                    //这里强制抛出异常,提醒自己是有问题的
                    throw new RuntimeException("没有获取到门锁信息，说明该设备上无门锁，肯定不会进入该界面,检查代码错误");
                }
                //更新废弃之前的信息
                doorLocks = results;
                view.dismissLoading();
                // Only the first lock and its first password entry are shown; a null TempPasswd
                // list makes the view show an empty entry (null).
                if (results.size() >= 1 && results.get(0).TempPasswd != null && !results.get(0).TempPasswd.isEmpty()) {
                    view.showTempPassword(results.get(0).TempPasswd.get(0));
                }else {
                    //这里相当于获取到了门锁但是没有门锁配置信息,直接显示空弹窗
                    view.showTempPassword(null);
                }

            }

            @Override
            public void handleError(Message msgParam, MsgContent msgContent, String pszBuffer) {
                view.dismissLoading();
                view.handleResult(msgParam,msgContent,pszBuffer);
            }
        });
    }

    @Override
    public void release() {
        model.release();
    }

    @Override
    public void saveTempPassword(String devId, int channel, DoorLockBean.TempPasswdBean doorLockQuickPasswordBean) {
        // Both times must be in the form the exception message quotes, for example 1970-01-01
        // 00:00:00; any other form throws before anything is sent.
        if (!TimeUtils.isValidDateTime(doorLockQuickPasswordBean.StartTime)
                || !TimeUtils.isValidDateTime(doorLockQuickPasswordBean.EndTime)) {
            throw new RuntimeException("时间字符串= " + doorLockQuickPasswordBean.StartTime + ";" + doorLockQuickPasswordBean.EndTime + "；格式不是1970-01-01 00:00:00");
        }
        // If the locks were never loaded, there is no lock id to target, so the save fails at once
        // with the Save_Failed text.
        if (doorLocks == null) {
            view.handleResult(null,null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showResultState(true, FunSDK.TS("Saving"));
        // The single new entry is wrapped in a list, so the save replaces the lock's temporary
        // passwords with this one entry.
        final List<DoorLockBean.TempPasswdBean> passwords = new ArrayList<>();
        passwords.add(doorLockQuickPasswordBean);
        // Sends the list to the first cached lock's DoorLockID.
        model.setTempPasswd(devId, doorLocks.get(0).DoorLockID,
                passwords, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        //成功,更新
                        doorLocks.get(0).TempPasswd = passwords;
                        view.dismissLoading();
                        view.onSaveSuccess();
                    }

                    @Override
                    public void handleError(Message msgParam, MsgContent msgContent, String pszBuffer) {
                        view.dismissLoading();
                        // An arg1 of -10000 gets its own long toast; every other error goes to the
                        // view's generic result handling.
                        if(msgParam.arg1 == -10000){
                            Toast.makeText(context,FunSDK.TS("Temp_Password_Config_Failed"),Toast.LENGTH_LONG).show();
                        }else {
                            view.handleResult(msgParam, msgContent, pszBuffer);
                        }
                    }
                });
    }
}
