/*
 * Shows two switches for horizontal and vertical inversion of the device's
 * Detect.DetectTrackDirection config and writes changes back to the device. onCreateContent
 * inflates the layout, looks up the views, requests the config and then binds the listeners. The
 * reply arrives in OnFunSDKResult, which parses it into trackDirectionBean and sets both switches
 * from it. Each switch click flips the matching bean field and the switch, then sends the whole
 * bean back with DevSetConfigByJson. Until a reply has been parsed, trackDirectionBean stays null,
 * so clicks change nothing and send nothing.
 */
package com.sydevia.devset;

import app.ui.ErrorHandler;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackDirectionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

public class DevDetectReverseActivity extends BaseActivity {

    private XTitleBar titleBar;
    /**
     * Holds the last parsed config; it is null until the first successful reply, and every click
     * handler checks it before changing or sending it.
     */
    private DetectTrackDirectionBean trackDirectionBean;
    private ListSelectItem horizontalReverseItem;
    private ListSelectItem verticalReverseItem;
    /**
     * Reused for every send; getSendData wraps the bean under the full config name built by
     * getFullName with -1.
     */
    private HandleConfigData configData = new HandleConfigData();

    private void initViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        horizontalReverseItem =findViewById(R.id.lis_horizontal_reverse);
        verticalReverseItem = findViewById(R.id.lis_vertical_reverse);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.detect_reverse);
        initViews();
        requestTrackDirection();
        bindListeners();
    }

    private void requestTrackDirection(){
        FunSDK.DevGetConfigByJson(getUserId(), this.getDevId(), "Detect.DetectTrackDirection", 1042, -1, 8000, 0);
    }

    /**
     * Only called right after trackDirectionBean was assigned from a parsed reply, so it is not
     * null here; the bean's 1/0 values become the switch states.
     */
    private void updateSwitchStates() {
        // 初始化水平和垂直反向的UI状态
        horizontalReverseItem.setSwitchState(trackDirectionBean.getHorizontalInvert());
        verticalReverseItem.setSwitchState(trackDirectionBean.getVerticalInvert());
    }

    private void bindListeners() {
        // 设置标题栏返回监听
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // 设置水平反向切换监听
        horizontalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state of 1 is on, so 1 becomes 0 and any other value becomes 1. The bean and
                // the switch change together so the view matches what is sent. Example: at 0, a
                // click sets HorizontalInvert to 1 and the switch to 1, then sends the bean.
                if(horizontalReverseItem.getSwitchState() == 1){
                    if(trackDirectionBean != null){
                        trackDirectionBean.setHorizontalInvert(0);
                        horizontalReverseItem.setSwitchState(0);
                    }
                } else {
                    if(trackDirectionBean != null){
                        trackDirectionBean.setHorizontalInvert(1);
                        horizontalReverseItem.setSwitchState(1);
                    }
                }
                if(trackDirectionBean != null){
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Detect.DetectTrackDirection", configData.getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1), trackDirectionBean), 0, 8000, 0);
                }
            }
        });

        // 设置垂直反向切换监听
        verticalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换垂直反向状态并更新UI
                if(verticalReverseItem.getSwitchState() == 1){
                    if(trackDirectionBean != null){
                        trackDirectionBean.setVerticalInvert(0);
                        verticalReverseItem.setSwitchState(0);
                    }
                } else {
                    if(trackDirectionBean != null){
                        trackDirectionBean.setVerticalInvert(1);
                        verticalReverseItem.setSwitchState(1);
                    }
                }
                if(trackDirectionBean != null){
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Detect.DetectTrackDirection", configData.getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1), trackDirectionBean), 0, 8000, 0);
                }
            }
        });
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Messages whose msgContent.str does not name this config are ignored, and the method
        // always returns 0.
        switch (msg.what) {
            case 5128:
                if (msg.what == 5128) {
                   getLoadingDialog().dismiss();
                    if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
                        // A negative arg1 is an error code; it is shown and logged, and the bean
                        // and switches keep their old values.
                        if (msg.arg1 < 0) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            Log.d(TAG, "OnFunSDKResult: errorID"+msg.arg1);
                        } else {
                            HandleConfigData config = new HandleConfigData();
                            // The pData bytes become a string that is parsed into
                            // DetectTrackDirectionBean; if parsing fails, the bean and switches
                            // stay as they were.
                            if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), DetectTrackDirectionBean.class)) {
                                trackDirectionBean = (DetectTrackDirectionBean) config.getObj();
                                updateSwitchStates();
                            }
                        }
                    }
                }
                break;
            case 5129:
                // Reached only by 5129 messages; it only
                // reports an error or logs success and changes no state.
                if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        Log.d(TAG, "OnFunSDKResult: errorID"+msg.arg1);
                    }else {
                        Log.d(TAG, "OnFunSDKResult: success" );
                    }
                }
        }
        return 0;
    }
}
