/*
 * Advanced device settings screen that shows each item only when FunSDK.GetDevAbility reports the
 * feature for devId. It reads Camera.ParamEx and NetWork.NetCommon from the device with
 * DevGetConfigByJson and writes them back with DevSetConfigByJson. Results arrive asynchronously
 * in OnFunSDKResult, which fills the cached beans cameraParam and netCommon and sets the switches
 * from them. A switch tap edits the cached bean, flips the switch, then sends the whole bean back,
 * so a save only carries real values after the matching read has returned.
 */
package com.sydevia.devset.idr

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import app.ui.ErrorHandler
import com.lib.FunSDK
import com.lib.MsgContent
import com.lib.sdk.bean.CameraParamExBean
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.NetCommon
import com.lib.sdk.bean.StringUtils
import com.mobile.base.BaseActivity
import app.view.binding.IdrAdvanceSetBinding
import convert.ByteConverter
import loading.LoadingDialog
import app.common.LogUtils
import app.common.ToastUtil
import common.setVisibleOrGone

class IDRAdvanceSetActivity : BaseActivity() {

    private var binding: IdrAdvanceSetBinding? = null
    private var cameraParam : CameraParamExBean?= null
    private var netCommon : NetCommon?= null

    override fun initLayout(savedInstanceState: Bundle?) {
        binding = IdrAdvanceSetBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        LoadingDialog.getInstance(this) // the wait dialog shows over this screen

        binding?.apply {
            idrAdvanceTitle.setLeftClick { closeActivity() }
            lsiNetWorkSwitch.setOnClickListener { openNetworkSwitch(it) }
            // The dual-SIM network switch entry is visible only when the ability value is above 0.
            setVisibleOrGone(lsiNetWorkSwitch, FunSDK.GetDevAbility(devId, "NetServerFunction/Net4GDualSim") > 0)
            setVisibleOrGone(
                lsiPreventOverExposureByAi,
                FunSDK.GetDevAbility(devId, "OtherFunction/PreventOverExposureByAI") > 0
            )
            // Camera.ParamEx is requested only when the over-exposure ability exists, so
            // cameraParam stays null on other devices.
            if (FunSDK.GetDevAbility(devId, "OtherFunction/PreventOverExposureByAI") > 0) {
                requestCameraParam()
            }
            lsiPreventOverExposureByAi.setOnClickListener {
                if (cameraParam == null) return@setOnClickListener
                cameraParam?.apply {
                    // The bean is written before the switch flips, because it reads the old
                    // switchState; for example, switch 1 sets PreventOverExpoByAI to 0 and the
                    // switch then shows 0.
                    PreventOverExpoByAI = if (lsiPreventOverExposureByAi.switchState == 1) {
                        0
                    } else 1
                }
                lsiPreventOverExposureByAi.apply {
                    switchState = if(switchState == 1) 0 else 1
                }
                saveCameraParam()
            }
            val nativeSupport = FunSDK.GetDevAbility(devId, "OtherFunction/NetAdaptEncCfg") > 0
            setVisibleOrGone(lsiAdaptEncCfg, nativeSupport)
            if (nativeSupport) {
                // NetWork.NetCommon is fetched without showing the progress dialog, unlike
                // requestCameraParam.
                FunSDK.DevGetConfigByJson(
                    userId,
                    devId,
                    "NetWork.NetCommon",
                    1024,
                    -1,
                    8000,
                    0
                )
            }
            lsiAdaptEncCfg.setOnClickListener { toggleTransferPlan(it) }
        }

    }

    private fun closeActivity() {
        finish()
    }

    private fun openNetworkSwitch(view:View) {
        startActivity(Intent(this@IDRAdvanceSetActivity, IDRNetworkSwitchActivity::class.java))
    }

    override fun OnFunSDKResult(msgId: Message, msg: MsgContent): Int {
        // Every result dismisses the progress dialog first; a negative arg1 is reported through
        // ErrorHandler and ends handling.
        LoadingDialog.dismiss()
        if (msgId.arg1 < 0) {
            ErrorHandler.getInstance().showError(msgId.what, msgId.arg1, msg.str, true)
            return 0
        }
        // 设备标准配置获取成功
        if (msgId.what == 5128) {
            // 监听设备标准配置获取成功的消息
            when {
                StringUtils.contrast("Camera.ParamEx", msg.str) -> {
                    msg.pData?.run {
                        val config: HandleConfigData<CameraParamExBean> = HandleConfigData()
                        val cameraParamBean = config.getDataObj(
                            ByteConverter.bytesToString(this),
                            CameraParamExBean::class.java
                        )
                        if (cameraParamBean) {
                            // The parsed object may be a list, in which case only its first
                            // element is kept, or a single bean.
                            cameraParam = if (config.obj is ArrayList<*>) {
                                (config.obj as ArrayList<CameraParamExBean?>)[0]
                            } else {
                                config.obj as CameraParamExBean?
                            }
                            binding?.apply {
                                // The switch turns on only when PreventOverExpoByAI is exactly 1;
                                // any other value or a null bean gives 0.
                                lsiPreventOverExposureByAi.switchState = if(cameraParam?.PreventOverExpoByAI == 1) 1 else 0
                            }
                        }
                    }
                }
                StringUtils.contrast("NetWork.NetCommon", msg.str) -> {
                    val config: HandleConfigData<NetCommon> = HandleConfigData()
                    val b = config.getDataObj(ByteConverter.bytesToString(msg.pData), NetCommon::class.java)
                    if (b) {
                        netCommon = config.obj as NetCommon
                        binding?.apply {
                            lsiAdaptEncCfg.switchState =
                                if (netCommon?.TransferPlan.equals("Transmission")) {
                                    1
                                } else {
                                    0
                                }
                        }
                    }
                }
            }
        } else if (msgId.what == 5129) {// 设备标准配置设置成功
            // A success toast is shown only for the two configs this screen writes.
            if (
                StringUtils.contrast("Camera.ParamEx", msg.str)
                || StringUtils.contrast("NetWork.NetCommon", msg.str)
            ) {
                ToastUtil.showToast(FunSDK.TS("Save_Success"))
            }
        }
        return 0
    }

    fun onDeviceStateChanged(id: Int) {
    }

    override fun onViewClick(id: Int) {
    }

    fun requestCameraParam() {
        // The dialog shown here is dismissed when OnFunSDKResult receives the reply.
        LoadingDialog.show()
        FunSDK.DevGetConfigByJson(
            userId,
            devId,
            "Camera.ParamEx",
            1024,
            chnId,
            8000,
            0
        )
    }

    fun saveCameraParam() {
        // 获取完整的配置名称
        val cfgFullName = HandleConfigData.getFullName("Camera.ParamEx", chnId)
        val str = HandleConfigData.getSendData(
            cfgFullName,
            "0x01",
            cameraParam
        )
        LogUtils.printDebug("jqx", "data: $str")
        LoadingDialog.show()
        FunSDK.DevSetConfigByJson(
            userId,
            devId,
            "Camera.ParamEx",
            str,
            chnId,
            8000,
            1010
        )
    }

    /**
     * Does nothing until the NetCommon read has filled netCommon. New state 1 maps to
     * "Transmission" and 0 to "Quality"; for example, current 1 gives new state 0, which is
     * "Quality". The switch shows the new state before the device confirms the save.
     */
    private fun toggleTransferPlan(view: View) {
        if (netCommon != null) {
            val currentState = binding?.lsiAdaptEncCfg?.switchState
            val isOpen = currentState == 1
            val newState = if (isOpen) 0 else 1
            netCommon?.TransferPlan = when (newState) {
                1 -> "Transmission"
                else -> "Quality"
            }
            binding?.lsiAdaptEncCfg?.switchState = newState
            saveNetCommon()
        }
    }

    fun saveNetCommon() {
        // This guard keeps a set call from going out without a loaded bean.
        if (netCommon == null) return
        LoadingDialog.show(FunSDK.TS("Saving"))
        FunSDK.DevSetConfigByJson(
            userId,
            devId,
            "NetWork.NetCommon",
            HandleConfigData.getSendData(
                "NetWork.NetCommon",
                "0x08",
                netCommon
            ),
            -1,
            8000,
            0
        )
    }
}
