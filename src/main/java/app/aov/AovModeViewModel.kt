/*
 * A view model that reads and writes a device's AOV work-mode, power-mode and low-power settings
 * through FunSDK and exposes the results as LiveData. Get and save methods only send requests,
 * tagged with the handle registered in init. Replies arrive later in OnFunSDKResult, which chooses
 * what to parse by config name and fills the matching LiveData. The bypass flag and bypassIndex
 * switch every request to the "bypass@" config name and its indexed JSON key, so set them before
 * sending anything. Battery levels come from the AovTask that startTask creates and are compared
 * with the threshold read from the low-power config.
 */
package app.aov

import android.content.Context
import android.os.Message
import androidx.lifecycle.MutableLiveData
import aov.AovCallbacks
import aov.AovTask
import base.ViewModelBase
import convert.ByteConverter
import app.common.LogUtils
import ability.AbilityManager
import app.ui.ErrorHandler
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.lib.sdk.bean.DevAovPowerModeParam
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.mobile.base.BaseActivity
import com.sydevia.data.AovWorkModeBean

class AovModeViewModel : ViewModelBase(), IFunSDKResult {

    /**
     * In bypass mode, ability checks go through this shared instance, keyed by device and
     * bypassIndex; otherwise FunSDK.GetDevAbility is asked directly.
     */
    val abilityChecker: AbilityManager = AbilityManager.getInstance()

    /**
     * Read from the low-power config reply. It stays 0 until then, and 0 suppresses the threshold
     * comparison.
     */
    private var powerThreshold = 0

    /**
     * Latest battery level, from the task callback or setPowerLevel; 0 also counts as unknown
     * here.
     */
    private var powerLevel = 0

    /**
     * When true, requests use the "bypass@" name and pass bypassIndex where the direct path passes
     * -1.
     */
    private var bypass = false
    private var bypassIndex = 0

    /**
     * Posted true as soon as a work-mode reply arrives, before its payload is parsed, so it can be
     * true even if parsing then fails.
     */
    private var workModeSuccess: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var workModeLiveData: MutableLiveData<AovWorkModeBean> = MutableLiveData<AovWorkModeBean>()
    private var powerModeLiveData = MutableLiveData<DevAovPowerModeParam>()
    private var powerModeSetResult = MutableLiveData<Boolean>()


    var configTask: AovTask? = null

    fun getSupportLiveData(): MutableLiveData<Boolean> {
        return workModeSuccess
    }

    fun getWorkModeLiveData(): MutableLiveData<AovWorkModeBean> {
        return workModeLiveData
    }

    var funSdkHandle = 0

    init {
        // Registers this object as the FunSDK result receiver; the returned handle goes with every
        // request so replies reach OnFunSDKResult.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this)
    }

    override fun onCleared() {
        super.onCleared()
        FunSDK.UnRegUser(funSdkHandle)
    }

    fun getAovPowerModeParam(devId: String) {
        if (bypass) {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "bypass@Dev.AovPowerModeParam", 1024, bypassIndex, 5000, 0)
        } else {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Dev.AovPowerModeParam", 1024, -1, 5000, 0)
        }
    }

    fun getAovWorkMode(devId: String) {
        if (bypass) {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "bypass@Dev.AovWorkMode", 1024, bypassIndex, 5000, 0)
        } else {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Dev.AovWorkMode", 1024, -1, 5000, 0)
        }
    }

    fun startTask(context: Context, devId: String) {
        // The callback is attached right after creation, and its level reports feed the threshold
        // check.
        configTask = AovTask(context, 21, devId)
        configTask!!.registerBatteryListener(taskCallback)
    }

    fun getPowerModeLiveData(): MutableLiveData<DevAovPowerModeParam> {
        return powerModeLiveData
    }

    fun getLowElectrMode(devId: String) {
        if (bypass) {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "bypass@Dev.LowElectrMode", 1024, bypassIndex, 5000, 0)
        } else {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Dev.LowElectrMode", 1024, -1, 5000, 0)
        }
    }

    fun getPowerThreshold(): Int {
        return powerThreshold
    }


    fun getAlarmResultLiveData(): MutableLiveData<Boolean> {
        return powerModeSetResult
    }


    private var thresholdReached = MutableLiveData<Boolean>()

    fun getThresholdLiveData(): MutableLiveData<Boolean> {
        return thresholdReached
    }


    override fun OnFunSDKResult(msg: Message?, msgContent: MsgContent?): Int {
        if (msg == null) {
            return 0
        }

        // A negative arg1 means failure; for reads it is only shown through ErrorHandler, and no
        // LiveData changes.
        when (msg.what) {
            // reply to a config read
            5128 -> {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent?.str, true)
                } else {
                    // msgContent.str carries the config name of the reply, which selects the
                    // parsing branch.
                    if (StringUtils.contrast(msgContent?.str, "Dev.AovWorkMode") || StringUtils.contrast(msgContent?.str, "bypass@Dev.AovWorkMode")) {
                        workModeSuccess.postValue(true)
                        try {
                            val gson = Gson()

                            val aovWorkModeJson = gson.fromJson(ByteConverter.bytesToString(msgContent?.pData), JsonObject::class.java)
                            // The reply wraps its payload under its own name. In bypass mode that
                            // key comes from getBypassKey with bypassIndex, so the index must
                            // match the one used in the request.
                            val jsonObject: JsonObject = aovWorkModeJson.getAsJsonObject(if (bypass) BaseActivity.getConfigName("bypass@Dev.AovWorkMode", bypassIndex) else "Dev.AovWorkMode")

                            workModeLiveData.setValue(AovWorkModeBean.ParseAvoWorkModeByJson(gson.toJson(jsonObject)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (StringUtils.contrast(msgContent?.str, "Dev.LowElectrMode") || StringUtils.contrast(msgContent?.str, "bypass@Dev.LowElectrMode")) {
                        try {
                            val json = ByteConverter.bytesToString(msgContent?.pData)
                            val gson = Gson()
                            val obj = gson.fromJson(json, JSONObject::class.java)
                            val electrMode: JSONObject =
                                obj.getJSONObject(if (bypass) BaseActivity.getConfigName("bypass@Dev.LowElectrMode", bypassIndex) else "Dev.LowElectrMode")
                            // fastjson's getIntValue yields 0 for an absent field, which keeps the
                            // comparison below switched off.
                            powerThreshold = electrMode.getIntValue("PowerThreshold")
                            if (powerThreshold != 0 && powerLevel != 0) {
                                // For example, threshold 20 and level 15 give true, and level 25
                                // gives false. The same check runs in taskCallback, so whichever
                                // of the two values arrives last triggers it.
                                thresholdReached.value = powerThreshold > powerLevel
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (StringUtils.contrast(msgContent?.str, "Dev.AovPowerModeParam") || StringUtils.contrast(msgContent?.str, "bypass@Dev.AovPowerModeParam")) {
                        try {
                            val jsonObject = HandleConfigData<DevAovPowerModeParam>()
                            // The LiveData changes only when getDataObj reports success, so a
                            // reply that fails to parse keeps the previous value.
                            if (jsonObject.getDataObj(ByteConverter.bytesToString(msgContent?.pData), DevAovPowerModeParam::class.java)) {
                                powerModeLiveData.value = jsonObject.obj as DevAovPowerModeParam
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // reply to a config write
            5129 -> {
                // This branch does not look at the config name, so replies to both
                // saveAovPowerMode and saveAovWorkMode land here.
                powerModeSetResult.value = msg.arg1 >= 0
                if (msg.arg1 < 0) ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent?.str, true)
            }

            else -> {}
        }

        return 0
    }


    /**
     * Only the fourth argument is used. It acts only when the level changes, so a repeated report
     * does not emit the threshold result again.
     */
    private val taskCallback = AovCallbacks.PowerCallback { ignore1: Int, ignore2: Int, ignore3: Int, powerLevel: Int, ignore4: Int ->
        if (this.powerLevel != powerLevel) {

            this.powerLevel = powerLevel


            if (powerThreshold != 0 && powerLevel != 0) {
                thresholdReached.value = powerThreshold > powerLevel
            }

        }
    }


    fun isAovAlarmHoldSupported(devId: String): Boolean {
        // Bypass mode asks abilityChecker with the index; otherwise the ability counts as present
        // when GetDevAbility returns a value above 0.
        return if (bypass) abilityChecker.checkAbility(devId, bypassIndex, "OtherFunction/AovAlarmHold", true) else FunSDK.GetDevAbility(
            devId,
            "OtherFunction/AovAlarmHold"
        ) > 0
    }

    fun isAovNormalPowerParamSupported(devId: String): Boolean {
        return if (bypass) abilityChecker.checkAbility(devId, bypassIndex, "OtherFunction/AovNormalPowerParam", true) else FunSDK.GetDevAbility(
            devId,
            "OtherFunction/AovNormalPowerParam"
        ) > 0
    }

    fun isDoubleLightBoxSupported(devId: String): Boolean {
        // In bypass mode either the bare name or the OtherFunction path is enough, while the
        // direct path checks only the OtherFunction path.
        return if (bypass) abilityChecker.checkAbility(devId, bypassIndex, "SupportDoubleLightBoxCamera", true) || abilityChecker.checkAbility(
            devId,
            bypassIndex,
            "OtherFunction/SupportDoubleLightBoxCamera",
            true
        ) else FunSDK.GetDevAbility(
            devId,
            "OtherFunction/SupportDoubleLightBoxCamera"
        ) > 0
    }

    fun isAovWorkModeIndieControlSupported(devId: String): Boolean {
        return if (bypass) {
            abilityChecker.checkAbility(devId, bypassIndex, "OtherFunction/AovWorkModeIndieControl", true)
        } else FunSDK.GetDevAbility(devId, "OtherFunction/AovWorkModeIndieControl") > 0
    }

    /***
     * 停止线程/释放资源
     */
    fun stopTask() {
        configTask?.release()
    }

    fun isBypass() = bypass

    fun setBypass(bypass: Boolean) {
        this.bypass = bypass
    }

    /**
     * The setters only store values; the new value takes effect on the next request or comparison.
     */
    fun setBypassIndex(bypassIndex: Int) {
        this.bypassIndex = bypassIndex
    }

    /**
     * Only stores the level; it does not re-evaluate the threshold LiveData.
     */
    fun setPowerLevel(powerLevel: Int) {
        this.powerLevel = powerLevel
    }

    fun saveAovPowerMode(devId: String) {
        // The indexed bypass key goes inside the JSON body, while the config-name argument stays
        // the plain prefixed name, the same split the read path uses.
        val key = if (bypass) {
            BaseActivity.getConfigName("bypass@Dev.AovPowerModeParam", bypassIndex);
        } else "Dev.AovPowerModeParam"

        FunSDK.DevSetConfigByJson(
            funSdkHandle,
            devId,
            if (bypass) "bypass@Dev.AovPowerModeParam" else "Dev.AovPowerModeParam",
            HandleConfigData.getSendData(
                key,
                "0x01",
                powerModeLiveData.value
            ),
            if (bypass) bypassIndex else -1,
            8000,
            0
        )
    }

    fun saveAovWorkMode(devId: String) {
        val gson = Gson()
        // A round trip through Gson turns the current bean into a JsonObject so it can be nested
        // under the key.
        val jsonBean = gson.fromJson(gson.toJson(workModeLiveData.value), JsonObject::class.java)
        val jsonObject = JsonObject()

        val key = if (bypass) {
            BaseActivity.getConfigName("bypass@Dev.AovWorkMode", bypassIndex);
        } else "Dev.AovWorkMode"

        // The body becomes {"Name": key, "SessionID": "0x02", key: bean}, the same wrapping the
        // read branch unpacks.
        jsonObject.addProperty("Name", key);
        jsonObject.addProperty("SessionID", "0x02")

        jsonObject.add(key, jsonBean)

        LogUtils.printError("AovDev", jsonObject.toString())

        // The outcome comes back as a write reply and sets the value returned by
        // getAlarmResultLiveData.
        FunSDK.DevSetConfigByJson(
            funSdkHandle,
            devId,
            if (bypass) "bypass@Dev.AovWorkMode" else "Dev.AovWorkMode",
            jsonObject.toString(),
            if (bypass) bypassIndex else -1,
            8000,
            0
        )
    }

    companion object
}
